/*
 * Entry screen that sets up app-wide services, shows a static splash, starts an automatic login,
 * and then leaves for MainActivity or UserSetupActivity. The destination is decided from
 * SignInUser's state in navigateAfterSplash, onAnimationFinished and navigateIfReady. These three
 * are package-visible and not called inside this class; the delayed tasks, the login callback and
 * the GIF listener created here each receive the activity. The splashStarted and splashFinished
 * flags record how far the animated splash has got. Every launch starts a cleared task, so this
 * screen does not stay behind it.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.mivarex.uniuni.R;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.SignInUser;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.service.Frontier;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.utils.PackageInfoUtils;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StartingActivity extends Activity {
    private static final String TAG = StartingActivity.class.getSimpleName();

    private View slideShowPageIndicator;
    private View splashView;
    private View viewPager;
    private GifDrawable splashDrawable;
    private GifImageView splashGifView;
    private boolean splashFinished = false;
    private boolean splashStarted = false;

    /**
     * The check runs only in non-debuggable builds. It passes the hashCode of the first signing
     * certificate to Frontier.VerifySignature, and an empty signature array skips it. A missing
     * package becomes an unchecked RuntimeException, which aborts onCreate.
     */
    private static void checkSignature() {
        if (!PackageInfoUtils.debuggable()) {
            try {
                Context ctxt = AppContext.getContext();
                Signature[] signatures = ctxt.getPackageManager().getPackageInfo(ctxt.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                if (0 < signatures.length) {
                    Frontier.VerifySignature(signatures[0].hashCode());
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initApp runs before the layout is set and uses the application context from AppContext,
        // not this activity.
        initApp();

        setContentView(R.layout.starting_activity);
        initViews();
        showSplash();
        tryAutoLogin();
    }

    private void initViews() {
        slideShowPageIndicator = findViewById(R.id.slideShowPageIndicator);
        splashView = findViewById(R.id.starting_splash);
        viewPager = findViewById(R.id.startingViewPager);
        splashGifView = (GifImageView) findViewById(R.id.splash_gif_view);
    }

    private static void initApp() {

        StartingActivity.checkSignature();
        Context context = AppContext.getContext();
        //get push sdk singleton
        PushManager.getInstance().initialize(context);

        // The same cache path is created here if needed and then registered with CacheStore. The
        // boolean result of mkdirs is not checked.
        File dir = new File(StorageUtils.getCacheDirectory(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        CacheStore.setupImageCacheDirectory(StorageUtils.getCacheDirectory(context));
    }


    private void showSplash() {
        splashView.setVisibility(View.VISIBLE);
        // The static splash stays up for 600 ms before StartingInitTask runs on the main thread.
        ThreadUtils.getMainHandler().postDelayed(new StartingInitTask(StartingActivity.this), 600);
    }

    final void navigateAfterSplash() {
        // A brand-new install goes through showNextPage, which applies the same
        // finished-login-with-token test. Both paths therefore reach MainActivity or the animated
        // splash under the same condition.
        if (GlobalPreference.getIsBrandNew(StartingActivity.this)) {
            showNextPage();

        } else if (SignInUser.getInstance().isTryLoginHasFinished() && SignInUser.getInstance().hasAvailableToken()) {
            launchActivity(MainActivity.class);

        } else {
            showAnimatedSplash();
        }
    }

    private void showAnimatedSplash() {
        // The flag is set before the GIF is loaded, so navigateIfReady can act even if loading
        // fails. If GifDrawable throws IOException, splashDrawable stays unset and only the stack
        // trace is printed.
        splashStarted = true;
        hideSplashViews();
        viewPager.setVisibility(View.VISIBLE);
        splashGifView.setVisibility(View.VISIBLE);
        findViewById(R.id.splash_view).setVisibility(View.INVISIBLE);

        try {
            splashDrawable = new GifDrawable(getResources(), R.drawable.starting_animated_splash);
            splashDrawable.addAnimationListener(new StartingGifCallback(StartingActivity.this));
            splashGifView.setImageDrawable(splashDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached when the animation ends. A finished login with a token goes to MainActivity, and a
     * finished login without one goes to UserSetupActivity. A login still in progress is checked
     * again by StartingNavigationTask 2000 ms later.
     */
    final void onAnimationFinished() {
        splashFinished = true;
        splashDrawable.stop();

        if (SignInUser.getInstance().hasAvailableToken() && SignInUser.getInstance().isTryLoginHasFinished()) {
            launchActivity(MainActivity.class);
        } else if (SignInUser.getInstance().isTryLoginHasFinished()) {
            launchActivity(UserSetupActivity.class);
        } else {
            ThreadUtils.getMainHandler().postDelayed(new StartingNavigationTask(StartingActivity.this), 2000);
        }

    }

    private void tryAutoLogin() {
        SignInUser.getInstance().tryLogin(new StartingRefreshTask(StartingActivity.this));
    }

    /**
     * Does nothing until the animation has started or once the activity is finishing. With a token
     * it leaves for MainActivity right away, even mid-animation. Without a token it goes to
     * UserSetupActivity only after the animation has finished.
     */
    final void navigateIfReady() {
        if (!this.isFinishing() && splashStarted) {
            if (SignInUser.getInstance().hasAvailableToken()) {
                launchActivity(MainActivity.class);
            } else if (splashFinished) {
                launchActivity(UserSetupActivity.class);
            }
        }
    }


    final void launchActivity(Class clazz) {
        Intent intent = new Intent(StartingActivity.this, clazz);
        // NEW_TASK with CLEAR_TASK makes the target the root of a fresh task, which removes this
        // activity and anything under it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // MainActivity gets an exit animation for this screen; the other target switches with no
        // animation.
        if (clazz == MainActivity.class) {
            overridePendingTransition(0, R.anim.starting_activity_transation_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }


    private void showNextPage() {
        navigateToMainOrSplash();
    }

    /**
     * Hide page indicator and the view pager.
     */
    private void hideSplashViews() {
        slideShowPageIndicator.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Navigate to MainActivity or first splash based on current status;
     */
    private void navigateToMainOrSplash() {
        if (SignInUser.getInstance().hasAvailableToken() && SignInUser.getInstance().isTryLoginHasFinished()) {
            launchActivity(MainActivity.class);
        } else {
            showAnimatedSplash();
        }
    }
}
