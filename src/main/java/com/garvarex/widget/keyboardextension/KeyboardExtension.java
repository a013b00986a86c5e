/*
 * Adds two frames to a vertical LinearLayout: a keyboard frame for a caller-supplied keyboard view
 * and, below it, a content frame for a content view that can stand in for the system keyboard.
 * systemKeyboardVisible is driven by KeyboardStateHandler from layout-height changes, and
 * simulatedKeyboardVisible by this class when the content frame is shown. Switching between them
 * sets the window's soft input mode to always-hidden or back to the original. When the system
 * keyboard is involved, the app content's height stays pinned until the input method reports back.
 * GlobalFocusListener drops the simulated keyboard when focus leaves focusedView, and state
 * changes go out through notifyListener.
 */
package com.garvarex.widget.keyboardextension;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.PackageInfoUtils;
import com.garvarex.model.utils.ThreadUtils;
import com.garvarex.model.utils.UIUtilities;

public class KeyboardExtension {
    static final String TAG = KeyboardExtension.class.getSimpleName();
    
    // Debug logging is disabled.
    static void logDebug(String message) {
    }
    
    private final LinearLayout container;
    private View keyboardView;
    private View contentView;
    /**
     * Added above contentFrame in the container; holds keyboardView and is shown with either
     * keyboard.
     */
    FrameLayout keyboardFrame;
    /**
     * Holds contentView; made visible when the simulated keyboard is shown.
     */
    FrameLayout contentFrame;
    boolean systemKeyboardVisible = false;
    boolean simulatedKeyboardVisible = false;
    /**
     * Content-height shrink measured when the system keyboard last appeared; null until then, when
     * refreshContentFrame uses a default height.
     */
    Integer simulatedHeight = null;
    Activity activity;
    /**
     * App content height measured while the system keyboard was up; used to pin that height during
     * keyboard switches.
     */
    Integer systemKeyboardHeight = null;
    private VisibilityListener listener;
    /**
     * Soft input mode the window had at construction, restored when the simulated keyboard goes
     * away.
     */
    int originalSoftInputMode;
    
    /**
     * View the keyboard was shown for; set by toggleKeyboardFor or from the current focus when the
     * system keyboard appears, and cleared by GlobalFocusListener.
     */
    View focusedView;
    
    public KeyboardExtension(LinearLayout container) {
        // validateContainer also stores activity and originalSoftInputMode for later steps. It
        // requires a vertical container whose context is an Activity with the ADJUST_RESIZE bit in
        // its soft input mode.
        if (!validateContainer(container)) {
            throw new RuntimeException("KeyboardExtension init with illegal container.");
        }
        
        this.container = container;
        // The frames are created before the monitor and focus listener are attached, because both
        // listeners change the frames' visibility.
        initViews();
        attachKeyboardMonitor();
        registerFocusListener();
    }
    
    private void registerFocusListener() {
        container.getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusListener(this));
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }


    public void setKeyboardView(View keyboardView) {
        if (this.keyboardView != keyboardView) {
            this.keyboardView = keyboardView;
            refreshKeyboardView();
        }
    }
    

    private void refreshKeyboardView() {
        if (keyboardFrame != null) {
            // Clearing first keeps at most one keyboardView in the frame; a null view leaves it
            // empty.
            keyboardFrame.removeAllViews();
            
            if (keyboardView != null) {
                keyboardFrame.addView(keyboardView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }


    public boolean isKeyboardShown() {
        return simulatedKeyboardVisible || systemKeyboardVisible;
    }

    

    /**
     * With a content view set, this drives the simulated keyboard directly and notifies. Without
     * one, it asks the system keyboard to show or hide, and the flags change later through
     * KeyboardStateHandler. A null view is ignored.
     */
    public void toggleKeyboardFor(View view, boolean show) {
        if (view == null) {
            return;
        }
        
        // For the tracked view, act only when the request differs from whether any keyboard is
        // shown; for another view, a hide request does nothing.
        if (focusedView == view) {
            // focused view do not change.
            
            if (show != (systemKeyboardVisible || simulatedKeyboardVisible)) {
                // visibility changed.
                
                if (show) {
                    // hide to show.
                    
                    if (contentView != null) {
                        // Focus is taken with the system keyboard suppressed, and always-hidden
                        // mode then keeps it down while the frames show.
                        UIUtilities.requestFocusForViewWithoutShowSystemKeyboard(view);
                        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        
                        keyboardFrame.setVisibility(View.VISIBLE);
                        contentFrame.setVisibility(View.VISIBLE);
                        simulatedKeyboardVisible = true;
                        
                        notifyListener();
                        
                    } else {
                        view.requestFocus();
                        UIUtilities.showSoftKeyboard(activity);
                    }
                    
                } else {
                    // show to hide.
                    
                    if (contentView != null) {
                        keyboardFrame.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.GONE);
                        activity.getWindow().setSoftInputMode(originalSoftInputMode);
                        simulatedKeyboardVisible = false;
                        notifyListener();
                    } else {
                        UIUtilities.hideSoftKeyboard(activity);
                    }
                }
            }
        } else {
            // focused view is changed.
            
            if (show != (systemKeyboardVisible || simulatedKeyboardVisible)) {
                // visibility also changed.
                
                if (show) {
                    // hide to show.
                    
                    if (contentView != null) {
                        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        keyboardFrame.setVisibility(View.VISIBLE);
                        contentFrame.setVisibility(View.VISIBLE);
                        // focusedView is set before focus is requested, so GlobalFocusListener,
                        // fired by that focus change, sees the tracked view and does not tear the
                        // simulated keyboard down.
                        this.focusedView = view;
                        simulatedKeyboardVisible = true;
                        
                        UIUtilities.requestFocusForViewWithoutShowSystemKeyboard(view);
                        notifyListener();
                    } else {
                        view.requestFocus();
                        UIUtilities.showSoftKeyboard(activity);
                    }
                }
            }
            
            // else. visibility not changed.
            // just focus on new view.
            else if (show) {
                // A keyboard is already up, so only focus moves; focusedView is updated before
                // focusing for the same listener reason.
                if (contentView != null) {
                    this.focusedView = view;
                    UIUtilities.requestFocusForViewWithoutShowSystemKeyboard(view);
                    
                } else {
                    view.requestFocus();
                    UIUtilities.showSoftKeyboard(activity);
                }
            }
        }
    }
    
    public void setContentView(View contentView) {
        if (contentFrame == null) {
            // must not enter this code.
            initViews();
        }
        
        // The frame is rebuilt only when the view changes, so the content height is computed only
        // then.
        if (this.contentView != contentView) {
            this.contentView = contentView;
            refreshContentFrame();
        }
        
        logDebug(String.format("mSystemKeyboardIsVisible %s mSimulateKeyboardVisible %s", systemKeyboardVisible, simulatedKeyboardVisible));
        // While a keyboard is up, a non-null view takes over from the system keyboard, and a null
        // one hands back to it.
        if (systemKeyboardVisible || simulatedKeyboardVisible) {
            // must show.
            if (contentView != null) {
                showSimulatedKeyboard();
            } else {
                hideSimulatedKeyboard();
            }
        }
    }

    private void refreshContentFrame() {
        if (contentFrame != null) {
            contentFrame.removeAllViews();
            
            if (contentView != null) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                
                // Example: if the system keyboard shrank the content by 840 pixels, a content view
                // with MATCH_PARENT height gets 840. Before any measurement the height is 300
                // converted by UIUtilities.getPixelValue. Fixed or WRAP_CONTENT heights are kept.
                int height = (simulatedHeight == null) ? UIUtilities.getPixelValue(activity, 300.0f) : simulatedHeight;
                if (params == null) {
                    params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                }
                
                if (params.height == LayoutParams.MATCH_PARENT) {
                    params.height = height;
                }
                
                contentFrame.addView(contentView, params);
            }
        }
    }

    @SuppressWarnings("deprecation")
    final void hideSimulatedKeyboard() {
        // Switches from the simulated keyboard to the system one; does nothing unless the
        // simulated keyboard is shown.
        if (simulatedKeyboardVisible) {
            simulatedKeyboardVisible = false;
            if (!systemKeyboardVisible) {
                // hide simulate only.
                final View view = getAppContent();
                // The saved layout height, e.g. MATCH_PARENT, is restored when the input method
                // answers; meanwhile the content stays at the height it had with the system
                // keyboard up.
                final int height = view.getLayoutParams().height;
                contentFrame.setVisibility(View.GONE);
                
                UIUtilities.setLayoutHeight(view, systemKeyboardHeight);
                
                InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The callback runs on the main handler and marks the system keyboard visible
                // whatever the result code, then restores the height and the original soft input
                // mode.
                imm.showSoftInput(activity.getCurrentFocus(), 0, new ResultReceiver(ThreadUtils.getMainHandler()) {
                    
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if ((resultCode != InputMethodManager.RESULT_SHOWN) && (resultCode != InputMethodManager.RESULT_UNCHANGED_SHOWN)) {
                            logDebug("show soft keyboard failed.");
                        }
                        systemKeyboardVisible = true;
                        
                        UIUtilities.setLayoutHeight(view, height);
                        activity.getWindow().setSoftInputMode(originalSoftInputMode);
                    }
                });
            } else {
                // Reached from KeyboardStateHandler.onKeyboardShown, which sets
                // systemKeyboardVisible before calling here.
                Log.e(TAG, "system keyboard is shown and we now try hide not-null simulated keyboard! system keyboard and simulated keyboard should never show at same time.");
                
                // hide immediately.
                contentFrame.setVisibility(View.GONE);
                activity.getWindow().setSoftInputMode(originalSoftInputMode);
                // no need post process.
            }
        }
    }
    
    
    @SuppressWarnings("deprecation")
    private void showSimulatedKeyboard() {
        // simulatedKeyboardVisible is set at once, but the content frame appears at once only when
        // the system keyboard is down.
        if ((contentView != null) && !simulatedKeyboardVisible) {
            simulatedKeyboardVisible = true;
            if (systemKeyboardVisible) {
                final View view = getAppContent();
                int height = view.getLayoutParams().height;
                // Content stays at its with-keyboard height until the input method confirms
                // hiding; the callback then restores the saved height and shows the content frame.
                UIUtilities.setLayoutHeight(view, systemKeyboardHeight);
                
                InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0, new ResultReceiver(ThreadUtils.getMainHandler()) {
                        
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            if ((resultCode != InputMethodManager.RESULT_HIDDEN) && (resultCode != InputMethodManager.RESULT_UNCHANGED_HIDDEN)) {
                                Log.e(TAG, "hide keyboard failed.");
                            }
                            systemKeyboardVisible = false;
                            activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            UIUtilities.setLayoutHeight(view, height);
                            
                            contentFrame.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                // The system keyboard is already down, so always-hidden mode keeps it from
                // appearing while both frames show.
                activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                keyboardFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    final View getAppContent() {
        // The first child of the window's android.R.id.content is the activity's own root layout,
        // whose height gets pinned during switches.
        ViewGroup contentRoot = CommonUtils.safeCast(ViewGroup.class, container.getRootView().findViewById(android.R.id.content));
        return contentRoot.getChildAt(0);
    }

    private void attachKeyboardMonitor() {
        KeyboardMonitor.attach(container, new KeyboardStateHandler(this));
    }

    final void notifyListener() {
        if (this.listener != null) {
            // The second argument is true whenever the simulated keyboard is not shown, even with
            // no keyboard at all: both hidden gives (false, true).
            this.listener.onVisibilityChanged(systemKeyboardVisible || simulatedKeyboardVisible, simulatedKeyboardVisible ? false : true);
        }
    }

    /**
     * Called by KeyboardStateHandler when the system keyboard appears.
     */
    final void showKeyboardFrame() {
        keyboardFrame.setVisibility(View.VISIBLE);
    }



    private void initViews() {
        // keyboardFrame is added first so it sits above contentFrame in the vertical container;
        // both start GONE.
        keyboardFrame = new FrameLayout(container.getContext());
        container.addView(keyboardFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        keyboardFrame.setVisibility(View.GONE);
        
        contentFrame = new FrameLayout(container.getContext());
        container.addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentFrame.setVisibility(View.GONE);
        
        // Debuggable builds tint the frames red and green to show their bounds.
        if (PackageInfoUtils.debuggable()) {
            keyboardFrame.setBackgroundColor(Color.RED);
            contentFrame.setBackgroundColor(Color.GREEN);
        }
    }

    /**
     * Called by KeyboardStateHandler on system keyboard hide, unless the simulated keyboard is
     * shown.
     */
    final void hideKeyboardFrame() {
        keyboardFrame.setVisibility(View.GONE);
    }



    @SuppressWarnings("deprecation")
    private boolean validateContainer(LinearLayout container) {
        boolean result = false;
        if (container == null) {
            Log.e(TAG, "KeyboardExtension should be inited with not-null container.");
        } else if (!(container.getContext() instanceof Activity)) {
            Log.e(TAG, "KeyboardExtension should be used with container who's context is activity.");
        } else {
            Activity activity = (Activity) container.getContext();
            // originalSoftInputMode is stored before the resize check, but activity is stored only
            // once that check passes.
            originalSoftInputMode = activity.getWindow().getAttributes().softInputMode;
            boolean isOriginalInputResize = (originalSoftInputMode & LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0;
            
            if (!isOriginalInputResize) {
                Log.e(TAG, "KeyboardExtension should be used in activity who has RESIZE soft input mode.");
            } else {
                this.activity = activity;
                if (container.getOrientation() != LinearLayout.VERTICAL) {
                    Log.e(TAG, "KeyboardExtension should be used with vertical orientation container.");
                } else {
                    result = true;
                }
            }
        }
        
        return result;
    }
}
