/*
 * Builds an action bar entirely in code as three stacked full-size layers. The bottom layer is a
 * frame holding the network-error banner, the middle one is a colored column with the title and a
 * bottom separator line, and the top one holds the left and right buttons. Callers replace the
 * title, left or right content through the setCustom... methods, which swap out the stock
 * children, and reach the stock title and buttons through the getters. showNetError rebuilds the
 * banner when its message or status changes, shows it and schedules a HideNetErrorTask; the first
 * call also turns off child clipping up the view tree.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

public class ActionBarView extends FrameLayout
{

  private LinearLayout titleContainer;
  private TitleView titleView;
  private RelativeLayout buttonContainer;

  private View customLeftView;
  private View customRightView;
  private View separatorLine;

  private FrameLayout overlayFrame;
  private TextImageButton leftButton;
  private TextImageButton rightButton;

  private FrameLayout titleFrame;

  /**
   * Package-visible, but showNetErrorDelayed can replace this instance with a new one, so a
   * reference kept elsewhere may point at a banner no longer in the layout.
   */
  NetErrorView netErrorView;

  public ActionBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    initViews(context);
  }

  public ActionBarView(Context context)
  {
    this(context, null);
  }

  private void initViews(Context context)
  {
    // With child and padding clipping off, children may draw beyond this view's bounds.
    setClipChildren(false);
    setClipToPadding(false);

    // Added first, so it sits lowest in the z-order and the title and button layers draw over it.
    overlayFrame = new FrameLayout(context);
    addView(overlayFrame, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // 网络错误提示
    initNetErrorView(context);

    // 添加title
    titleContainer = new LinearLayout(context);
    titleContainer.setBackgroundResource(R.color.actionbar_bg_color);
    titleContainer.setOrientation(LinearLayout.VERTICAL);
    this.addView(titleContainer);

    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.MATCH_PARENT;
    titleContainer.setLayoutParams(params);

    titleFrame = new FrameLayout(context);
    // Zero height with weight 1 lets the title frame take all the column height left after the
    // separator line added below it.
    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    param1.weight = 1f;
    param1.gravity = Gravity.CENTER;
    titleContainer.addView(titleFrame, param1);

    titleView = new TitleView(context);
    titleFrame.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) titleView.getLayoutParams();
    params1.width = LayoutParams.MATCH_PARENT;
    params1.height = LayoutParams.MATCH_PARENT;
    // Reserves 80dp, converted to pixels, on each side of the title, where the left and right
    // buttons sit.
    params1.leftMargin = UIUtilities.getPixelValue(context, 80f);
    params1.rightMargin = UIUtilities.getPixelValue(context, 80f);
    titleView.setLayoutParams(params1);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
    titleView.setTextColor(getResources().getColorStateList(R.color.actionbar_text_color));
    titleView.setSingleLineMode();
    titleView.setEllipsize(TruncateAt.END);

    // 添加分隔线
    separatorLine = new View(context);
    // Added after titleFrame, so the line is the last row of the column; its height comes from a
    // dimension resource.
    titleContainer.addView(separatorLine);
    LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) separatorLine.getLayoutParams();
    param2.width = LayoutParams.MATCH_PARENT;
    param2.height = getResources().getDimensionPixelSize(R.dimen.action_bar_seperateline_height);
    separatorLine.setLayoutParams(param2);
    separatorLine.setBackgroundColor(context.getResources().getColor(R.color.actionbar_bottomline_bg_color));

    // 添加左右按钮;
    buttonContainer = new RelativeLayout(context);
    // Added last, so the buttons are topmost and receive touches before the layers beneath.
    this.addView(buttonContainer);
    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) buttonContainer.getLayoutParams();
    params2.width = LayoutParams.MATCH_PARENT;
    params2.height = LayoutParams.MATCH_PARENT;
    buttonContainer.setLayoutParams(params2);

    leftButton = new TextImageButton(context);
    buttonContainer.addView(leftButton);
    RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
    param3.width = LayoutParams.WRAP_CONTENT;
    param3.height = LayoutParams.MATCH_PARENT;
    // The button margins are 10 raw pixels, not converted through getPixelValue like the title
    // margins.
    param3.leftMargin = 10;
    leftButton.setLayoutParams(param3);
    leftButton.setId(500);
    leftButton.setText(getResources().getString(R.string.back));
    leftButton.setTextSize(18f);
    leftButton.setTextColor(ColorStateList.valueOf(android.graphics.Color.WHITE));
    leftButton.setTextHighlightColor(getResources().getColorStateList(R.color.actionbar_button_text_color_highlighted));
    leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_view_back_button));
    leftButton.applyStyle(TextImageButtonStyle.kTextImageButton_Back_Button);

    rightButton = new TextImageButton(context);
    buttonContainer.addView(rightButton);
    RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
    param4.width = LayoutParams.WRAP_CONTENT;
    param4.height = LayoutParams.MATCH_PARENT;
    param4.rightMargin = 10;
    // Only the right button gets an alignment rule; the left one keeps the RelativeLayout default
    // position at the left edge.
    param4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    rightButton.setId(502);
    rightButton.setLayoutParams(param4);
    rightButton.setText(getResources().getString(R.string.ok));
    rightButton.setTextSize(18f);
    rightButton.setTextColor(ColorStateList.valueOf(android.graphics.Color.WHITE));
    rightButton.setTextHighlightColor(getResources().getColorStateList(
        R.color.actionbar_button_text_color_highlighted));
    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_view_default_button));

    this.setBackgroundResource(R.color.actionbar_bg_color);

  }

  private void initNetErrorView(Context context)
  {
    netErrorView = new NetErrorView(context);
    int netErrorViewHeight = getResources().getDimensionPixelSize(R.dimen.net_error_view_height);
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, netErrorViewHeight);
    params2.gravity = Gravity.BOTTOM;
    overlayFrame.addView(netErrorView, params2);
  }

  public void setCustomTitleView(View view)
  {
    // Clears the whole column, including titleFrame and the separator line, so the stock title
    // stays reachable through getTitleView but is no longer shown.
    titleContainer.removeAllViews();

    FrameLayout viewContainer = new FrameLayout(this.getContext());
    titleContainer.addView(viewContainer);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewContainer.getLayoutParams();
    params.width = LayoutParams.MATCH_PARENT;
    params.height = LayoutParams.MATCH_PARENT;
    viewContainer.setLayoutParams(params);
    // The view must have no parent, or addView throws IllegalStateException; it is centered at its
    // own size inside a full-size FrameLayout.
    viewContainer.addView(view);

    // addView converts or creates layout params of the container's type, so this cast to
    // FrameLayout.LayoutParams holds even if the caller set other params.
    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) view.getLayoutParams();
    params1.height = LayoutParams.WRAP_CONTENT;
    params1.width = LayoutParams.WRAP_CONTENT;
    params1.gravity = Gravity.CENTER;
    view.setLayoutParams(params1);

  }

  public void setCustomRightView(View view)
  {
    // 10 pixels matches the stock right button's margin.
    this.setRightViewWithMargin(view, 10);
  }

  /**
   * 设置rightview的右margin
   * 
   * @param view
   * @param rightMargin
   */
  public void setRightViewWithMargin(View view, int rightMargin)
  {
    // Removes the stock button and, on repeat calls, the previous custom view's wrapper (its
    // parent), so each call replaces the right content instead of stacking another view.
    if (rightButton != null)
    {
      buttonContainer.removeView(rightButton);
    }

    if (customRightView != null)
    {
      buttonContainer.removeView((View) customRightView.getParent());
    }

    customRightView = view;

    // The wrapper, not the view, carries the right alignment and the margin in pixels; the view is
    // centered vertically inside it at its own size.
    LinearLayout viewContainer = new LinearLayout(this.getContext());
    buttonContainer.addView(viewContainer);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
    params.width = LayoutParams.WRAP_CONTENT;
    params.height = LayoutParams.MATCH_PARENT;
    params.rightMargin = rightMargin;
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    viewContainer.setLayoutParams(params);

    viewContainer.addView(view);

    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
    params1.width = LayoutParams.WRAP_CONTENT;
    params1.height = LayoutParams.WRAP_CONTENT;
    params1.gravity = Gravity.CENTER_VERTICAL;
    view.setLayoutParams(params1);

  }

  /**
   * Affects only the custom view, not its wrapper, and does nothing until a custom right view has
   * been set.
   */
  public void setCustomRightViewVisibility(int visibility)
  {
    if (this.customRightView != null)
    {
      this.customRightView.setVisibility(visibility);
    }
  }

  public void setCustomLeftView(View view)
  {
    // Same replacement as on the right, except the wrapper has a fixed 10 pixel left margin and no
    // alignment rule, so it sits at the left edge.
    if (leftButton != null)
    {
      buttonContainer.removeView(leftButton);
    }

    if (customLeftView != null)
    {
      buttonContainer.removeView((View) customLeftView.getParent());
    }

    customLeftView = view;

    LinearLayout viewContainer = new LinearLayout(this.getContext());
    buttonContainer.addView(viewContainer);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
    params.width = LayoutParams.WRAP_CONTENT;
    params.height = LayoutParams.MATCH_PARENT;
    params.leftMargin = 10;
    viewContainer.setLayoutParams(params);

    viewContainer.addView(view);

    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view.getLayoutParams();
    params1.width = LayoutParams.WRAP_CONTENT;
    params1.height = LayoutParams.WRAP_CONTENT;
    params1.gravity = Gravity.CENTER_VERTICAL;
    view.setLayoutParams(params1);

  }

  public void setCustomLeftViewVisibility(int visibility)
  {
    if (this.customLeftView != null)
    {
      this.customLeftView.setVisibility(visibility);
    }
  }

  /**
   * After setCustomLeftView this still returns the stock button, which is then detached from the
   * layout.
   */
  public TextImageButton getLeftButton()
  {
    return leftButton;
  }

  public TextImageButton getRightButton()
  {
    return rightButton;
  }

  public TitleView getTitleView()
  {
    return this.titleView;
  }

  public void showNetError(String errorMessage, NetWorkStatus status)
  {
    // The hide task then runs 2000 + 300 = 2300 ms after the banner is shown.
    this.showNetErrorDelayed(errorMessage, 2000, status);
  }

  /**
   * Set by the first showNetErrorDelayed call; the clip walk waits until then because at
   * construction this view has no ancestors to walk.
   */
  private boolean clipSetupDone = false;

  /**
   * Turns off child clipping on the view and on each ancestor ViewGroup, stopping at a view with
   * no parent or whose parent is not a View.
   */
  private void disableClipChildren(View view)
  {
    if (view.getParent() != null)
    {
      if (view instanceof ViewGroup)
      {
        ((ViewGroup) view).setClipChildren(false);
      }
      if (view.getParent() instanceof View)
      {
        disableClipChildren((View) view.getParent());
      }
    }
  }

  private void showNetErrorDelayed(String errorMessage, int dimissDelay, NetWorkStatus status)
  {
    if (!clipSetupDone)
    {
      clipSetupDone = true;
      disableClipChildren(overlayFrame);
    }
    // Rebuilds when the text, compared null-safely by TextUtils.equals, or the status differs;
    // with equal text and status the current banner is reused as is.
    if (!TextUtils.equals(errorMessage, netErrorView.getMessage()) || netErrorView.getStatus() != status)
    {
      overlayFrame.removeView(netErrorView);
      netErrorView = null;
    }
    if (netErrorView == null)
    {
      // initNetErrorView assigns the new banner to netErrorView and adds it to overlayFrame at the
      // bottom.
      initNetErrorView(getContext());
      netErrorView.setMessageAndStatus(errorMessage, status);
    }
    // A banner that reports itself visible is left alone, so repeated calls while it is up queue
    // no further hide tasks for it.
    if (!netErrorView.isVisible())
    {
      netErrorView.show();
      // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
      // one, normally the UI thread; 300 ms is added to the given delay.
      new Handler().postDelayed(new HideNetErrorTask(this), dimissDelay + 300);
    }
  }

}
