/*
 * Builds and sends the account requests (registration, login, email binding, username, school,
 * version, user lookup and logout) to one REST base URL. A single lazily created instance is
 * shared. Each method packs its arguments into form pairs, a query string or nothing, then hands
 * them with the URL and the caller's callback to PostTask2 or RequestLauncher on AsyncTask's
 * thread pool. UploadTask asks this instance for its User-Agent and X-Access-Token headers.
 * PostTask2 reads the cached userAgent field directly, so it only sends that header after
 * getUserAgent has run once.
 */
package com.garvarex.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.PackageInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountApi {
    /**
     * Resolved once, when the class is first loaded, so a system property set after that is not
     * seen. MessageApi copies this value into its own base URL.
     */
    public static final String apiUrl = resolveApiUrl();

    private static AccountApi instance = null;

    /**
     * Cached User-Agent string. It stays null until getUserAgent succeeds, and PostTask2 reads it
     * without going through the getter.
     */
    String userAgent;

    private static String resolveApiUrl() {
        // The setting uniuni.api.url (e.g. the stub server's loopback address) overrides both.
        String override = System.getProperty("uniuni.api.url");
        if (override != null) {
            return override;
        }
        // Without the override, a debuggable build uses the plain HTTP address and any other build
        // uses the HTTPS one.
        if (PackageInfoUtils.debuggable()) {
            return "http://192.168.1.152:8000/api";
        } else {
            return "https://app-server.example/api";
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public synchronized static AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * Builds the string once as "package version (brand; Android release/sdk; locale)" from the
     * package info, Build fields and default locale, then returns the cached value on later calls.
     */
    public String getUserAgent() {
        if (this.userAgent != null) {
            return this.userAgent;
        } else {
            try {
                final Context context = AppContext.getContext();
                final PackageManager packageManager = context.getPackageManager();
                final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                this.userAgent = String.format("%s %s (%s; Android %s/%d; %s)",
                        packageInfo.packageName,
                        packageInfo.versionName,
                        Build.BRAND,
                        Build.VERSION.RELEASE,
                        Build.VERSION.SDK_INT,
                        Locale.getDefault().toString());
            } catch (final PackageManager.NameNotFoundException e) {
                // The cache stays null here, so a later call retries the lookup, and this call
                // falls through to return an empty string.
                e.printStackTrace();
            }
            return this.userAgent != null ? this.userAgent : "";
        }
    }

    /**
     * Read from UserPreference on every call rather than cached, so a token stored after login is
     * used by the next upload.
     */
    public String getAccessToken() {
        return UserPreference.getRstAccessToken(AppContext.getContext());
    }

    /**
     * Appends one URL-encoded name=value pair, adding "&" only when the builder already holds
     * text. Example: on an empty builder, ("version", "a b") gives "version=a+b", and then ("os",
     * "android") makes "version=a+b&os=android". The caller adds the leading "?".
     */
    public static void appendParam(StringBuilder sb, final String name, final String value)
            throws UnsupportedEncodingException {
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append(URLEncoder.encode(name, "UTF-8"));
        sb.append("=");
        sb.append(URLEncoder.encode(value, "UTF-8"));
    }

    /**
     * Posts device_id, school_id as decimal text, and username as a URL-encoded form through
     * PostTask2, whose onPostExecute calls the callback.
     */
    public void register(final String deviceId,
                         final int schoolId,
                         final String userName,
                         final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("school_id", String.valueOf(schoolId)));
        params.add(new BasicNameValuePair("username", userName));

        final PostTask2 postTask = new PostTask2(this, callback);
        // PostTask2 reads the URL as its first argument and the pair list as its second, so this
        // order is required.
        postTask.executeOnExecutor(
                PostTask2.THREAD_POOL_EXECUTOR,
                apiUrl + "/auth/register",
                params);
    }

    /**
     * Same PostTask2 path as register, with device_id as the only field.
     */
    public void login(final String deviceId, final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("device_id", deviceId));

        final PostTask2 postTask = new PostTask2(this, callback);
        postTask.executeOnExecutor(
                PostTask2.THREAD_POOL_EXECUTOR,
                apiUrl + "/auth/login",
                params);
    }

    /**
     * Sends a PUT with only the email, to the same path that verifyEmailBind later POSTs the email
     * and code to.
     */
    public void requestEmailBind(final String email, final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("email", email));

        RequestLauncher.putForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/self/email",
                params);
    }

    public void verifyEmailBind(final String email,
                                final String code,
                                final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("code", code));

        RequestLauncher.postForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/self/email",
                params);
    }

    /**
     * Mirrors the bind pair: a PUT with just the email here, and a POST with email, code and
     * device_id in verifyEmailLogin, both to /auth/email.
     */
    public void requestEmailLogin(final String email, final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("email", email));

        RequestLauncher.putForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/auth/email",
                params);
    }

    public void verifyEmailLogin(final String email,
                                 final String code,
                                 final String deviceId,
                                 final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("device_id", deviceId));

        RequestLauncher.postForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/auth/email",
                params);
    }

    /**
     * Sends a PATCH with only the username field, to the same account path that deleteAccount
     * sends its DELETE to.
     */
    public void updateUsername(final String username, final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("username", username));
        RequestLauncher.patchForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/self/account",
                params);
    }

    public void applySchool(final String schoolName,
                            final Double longitude,
                            final Double latitude,
                            final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", schoolName));
        // Coordinates are sent only as a pair: if either is null, neither lat nor lng is added.
        // Example: latitude 31.2 with longitude null posts just name.
        if (latitude != null && longitude != null) {
            params.add(new BasicNameValuePair("lat", String.valueOf(latitude)));
            params.add(new BasicNameValuePair("lng", String.valueOf(longitude)));
        }
        RequestLauncher.postForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/schools/apply",
                params);
    }

    public void getSelf(final ResponseCallback callback) {
        RequestLauncher.get(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/self");
    }

    public void getPurgeSurvive(final ResponseCallback callback) {
        // No fields are added, so the POST carries an empty form.
        final List<NameValuePair> params = new ArrayList<>();

        RequestLauncher.postForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/purge/survive",
                params);
    }

    public void getPurgeCountdown(final ResponseCallback callback) {
        RequestLauncher.get(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/purge/countdown");
    }

    /**
     * Builds "version=<osVersion>&os=android" with appendParam and wraps the callback in
     * AccountCallback, which forwards both outcomes unchanged.
     */
    public void checkVersion(final String osVersion,
                             final ResponseCallback callback) {
        try {
            final StringBuilder sb = new StringBuilder();
            appendParam(sb, "version", osVersion);
            appendParam(sb, "os", "android");

            RequestLauncher.get(
                    new AccountCallback(this, callback),
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    apiUrl + "/version" + "?" + sb.toString());
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, no request would be sent and the callback would never be called.
            e.printStackTrace();
        }
    }

    public void deleteAccount(final ResponseCallback callback) {
        RequestLauncher.delete(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/self/account");
    }

    public void logout(final ResponseCallback callback) {
        RequestLauncher.post(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/auth/logout");
    }

    public void getUser(final long userId,
                        final ResponseCallback callback) {
        // Example: userId 42 requests apiUrl + "/users/42".
        RequestLauncher.get(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                apiUrl + "/users/" + String.valueOf(userId));
    }
}
