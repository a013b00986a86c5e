/*
 * Builds a one-row comment composer: an anonymous toggle, a multi-line text field and a send label
 * inside a padded inner row. submitComment brings together the toggle's selected state, the
 * trimmed text and an OnSubmitListener, and clears the input when the listener returns true.
 * setReplySomeone switches the hint to a reply name and back again, while focusInput and
 * hideKeyboard move focus and the soft keyboard.
 */
package com.garvarex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

/**
 * 发评论的输入框
 */
public class CommentMessageSendView extends LinearLayout
{

  public CommentMessageSendView(Context context)
  {
    super(context);

    initViews(context);
  }

  public CommentMessageSendView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews(context);
  }

  TextView anonymousView;
  EditText editText;
  TextView sendButton;
  // 评论中的@
  String replyTarget = "";
  private OnSubmitListener listener;
  boolean allowAnonymous;

  public void setCommentMsgSendViewListener(OnSubmitListener listener)
  {
    this.listener = listener;
  }

  public void setAllowAnonymous(boolean allowAnonymous)
  {
    this.allowAnonymous = allowAnonymous;
  }

  public void setPlaceHolder(String text)
  {
    editText.setHint(text);
  }

  /**
   * Enables or disables the text field, the send label and the anonymous toggle together.
   */
  public void setUserInteractionEnabled(boolean enabled)
  {
    editText.setEnabled(enabled);
    sendButton.setEnabled(enabled);
    anonymousView.setEnabled(enabled);
  }

  public void updateState(boolean allowAnonymous, String placeHolder)
  {

  }

  public void focusInput()
  {
    editText.requestFocus();
    UIUtilities.showSoftKeyboard(getContext());

  }

  public void hideKeyboard()
  {
    editText.clearFocus();

    // hideSoftInputFromWindow needs the field's window token, so this only takes effect while the
    // field is attached to a window.
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  private void initViews(Context context)
  {

    // smallGap is in raw pixels, while padding and the margins below are converted through
    // getPixelValue.
    int smallGap = 10;
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setBackgroundResource(R.drawable.msgsendview_bg);

    int padding = UIUtilities.getPixelValue(context, 5);

    LinearLayout baseLayout = new LinearLayout(context);
    baseLayout.setGravity(Gravity.CENTER_VERTICAL);
    baseLayout.setBackgroundColor(getResources().getColor(R.color.msgsendview_bg_color));
    baseLayout.setPadding(padding, padding, padding, padding);
    baseLayout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    // 为分割线留空间
    params.topMargin = UIUtilities.getPixelValue(context, 0.5f);
    addView(baseLayout, params);

    // 匿名按钮
    anonymousView = new TextView(context);
    anonymousView.setBackgroundResource(R.drawable.anonymous_background);
    LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params1.gravity = Gravity.CENTER_VERTICAL;
    baseLayout.addView(anonymousView, params1);
    // The toggle's selected state is what submitComment passes as the anonymous flag.
    anonymousView.setOnClickListener(new AnonymousToggleListener(this));

    // 输入框
    editText = new EditText(context);
    editText.setBackgroundResource(R.drawable.msg_edit_text_background);
    editText.setPadding(smallGap, UIUtilities.getPixelValue(context, 7.5f), smallGap / 2,
        UIUtilities.getPixelValue(context, 7.5f));
    // The keyboard offers a Send action, and maxLines caps the field's growth at five lines.
    editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
    editText.setMaxLines(5);
    editText.clearFocus();
    editText.setHint(getResources().getString(R.string.statement));

    LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Weight 1 gives the field whatever row width the toggle and the send label leave over.
    params2.weight = 1;
    params2.gravity = Gravity.CENTER_VERTICAL;
    params2.setMargins(UIUtilities.getPixelValue(context, 7.5f), padding,
        UIUtilities.getPixelValue(context, 3.75f), padding);
    baseLayout.addView(editText, params2);
    editText.setOnKeyListener(new EnterKeyListener(this));
    editText.addTextChangedListener(new InputTextWatcher(this));
    editText.setOnTouchListener(new FocusTouchListener(this));// 获取焦点
                                                              // 显示键盘

    // 发送按钮
    sendButton = new TextView(context);
    sendButton.setTypeface(null, Typeface.BOLD);
    sendButton.setText(R.string.statement);
    sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

    int generalContainerRadius = UIUtilities.getPixelValue(context, 7.5f);
    sendButton.setPadding(generalContainerRadius, generalContainerRadius, generalContainerRadius,
        generalContainerRadius);
    sendButton.setTextColor(getResources().getColor(R.color.comment_state_text_color));
    sendButton.setOnClickListener(new SendClickListener(this));
    LinearLayout.LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params3.gravity = Gravity.CENTER_VERTICAL;
    baseLayout.addView(sendButton, params3);
  }

  final void submitComment()
  {
    // Only trimmed text is sent; blank input or a missing listener makes this call do nothing.
    String content = editText.getText().toString().trim();
    if (listener != null && !TextUtils.isEmpty(content))
    {
      // The listener's result decides the outcome: true resets the input, false keeps the text for
      // another try.
      if (listener.onSubmit(anonymousView.isSelected(), content))
      {
        resetInput();
      }
    }
  }

  /**
   * Restores the default hint, clears the anonymous toggle and drops focus; replyTarget is left
   * unchanged.
   */
  public void resetInput()
  {
    editText.setText("");
    editText.setHint(getResources().getString(R.string.statement));
    anonymousView.setSelected(false);
    editText.clearFocus();
  }

  public void setReplySomeone(String replyName)
  {
    // A non-empty name becomes both the hint and replyTarget. An empty or null name reverts only
    // if a target is set and the field is empty: after setReplySomeone("N") with nothing typed,
    // setReplySomeone(null) restores the default hint and sets replyTarget to null; with text
    // typed it does nothing.
    if (!TextUtils.isEmpty(replyName))
    {
      editText.setHint(getResources().getString(R.string.statement));
      editText.setHint(replyName);
      replyTarget = replyName;

    } else if (!TextUtils.isEmpty(replyTarget) && TextUtils.isEmpty(editText.getText()))
    {
      anonymousView.setSelected(false);
      editText.setHint(getResources().getString(R.string.statement));
      replyTarget = replyName;
    }
  }

  public String getInputText()
  {
    // Returns the raw, untrimmed text, unlike what submitComment sends.
    return editText.getText().toString();
  }

  public boolean hasInputFocus()
  {
    return editText.isFocused();
  }

}
