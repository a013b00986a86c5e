/*
 * Signup screen where the user picks a school and then registers with it. A school can be found by
 * typing, by server search or by a nearby search. onSearchTextChanged matches the typed text
 * against the adapter's current list and also starts a server search. Search and location results
 * come back through callbacks built with this activity and a System.nanoTime() request id;
 * parseSchools rebuilds the adapter and re-runs the match. selectedSchool is the shared state:
 * selectSchool sets it, it controls the enter and clear buttons, and submitSelectedSchool
 * registers with it.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.ApiService;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.SignInUser;
import com.garvarex.model.location.Geography;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.binding.ViewHelper;
import com.garvarex.widget.keyboardextension.KeyboardExtension;
import com.garvarex.widget.keyboardextension.VisibilityListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSetupActivity extends Activity implements VisibilityListener {
    static String TAG = UserSetupActivity.class.getSimpleName();
    private School selectedSchool;
    SchoolChoiceAdapter schoolAdapter;

    long lastRequestTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_setup);
        initLoginButton();
        initEnterSchoolButton();
        initSearchText();
        initSchoolList();
        initAlreadyHaveAccount();
        initKeyboardExtension();
        initClearButton();
    }

    private void initLoginButton() {
        findViewById(R.id.click_to_login_button).setOnClickListener(new UserSetupHideClickListener(UserSetupActivity.this));
    }

    private void initClearButton() {
        findViewById(R.id.clear_search_text).setOnClickListener(new ClearSearchClickListener(UserSetupActivity.this));
    }

    private void initKeyboardExtension() {
        KeyboardExtension extension = new KeyboardExtension((LinearLayout) findViewById(R.id.keyboard_extension_container));
        extension.setKeyboardView(createAccessoryView());
        extension.setListener(UserSetupActivity.this);
    }

    private View createAccessoryView() {
        View accessoryView = View.inflate(UserSetupActivity.this, R.layout.input_accessory_view_user_setup, null);
        WeakReference<ProgressBar> spinnerRef = new WeakReference<ProgressBar>((ProgressBar) accessoryView.findViewById(R.id.auto_location_indicator));
        ImageButton autoLocationButton = (ImageButton) accessoryView.findViewById(R.id.auto_location);
        autoLocationButton.setOnClickListener(new LoadNearSchoolsClickListener(UserSetupActivity.this, spinnerRef));
        return accessoryView;
    }

    private void initAlreadyHaveAccount() {
        Button alreadyHaveAccount = (Button) findViewById(R.id.already_have_account);
        alreadyHaveAccount.setOnClickListener(new OpenEmailLoginClickListener(UserSetupActivity.this));
    }

    private void initSchoolList() {
        schoolAdapter = new SchoolChoiceAdapter(UserSetupActivity.this);

        ListView schoolListView = (ListView) findViewById(R.id.school_choice_list_view);

        schoolListView.setAdapter(schoolAdapter);
        schoolListView.setOnItemClickListener(new SchoolItemClickListener(UserSetupActivity.this));
        schoolListView.setOnScrollListener(new ListScrollListener(UserSetupActivity.this));
    }

    private void initSearchText() {
        EditText searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(UserSetupActivity.this));
        searchText.setOnKeyListener(new EnterKeyListener(UserSetupActivity.this));
    }

    private void initEnterSchoolButton() {
        ImageButton enterSchoolBtn = (ImageButton) findViewById(R.id.enter_school_button);
        enterSchoolBtn.setOnClickListener(new SetupActionClickListener(UserSetupActivity.this));
    }

    /**
     * The list is matched again only when the text differs from the selected school's name. Text
     * that selectSchool itself wrote into the field therefore does not start a new match.
     */
    void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        String selectedSchoolName = selectedSchool == null ? null : selectedSchool.getName();

        if (CommonUtils.compareString(s.toString(), selectedSchoolName) != 0) {
            filterSchools(s);
        }
        boolean hasText = s.length() > 0;
        // The clear button is shown only while there is text and no school is selected; otherwise
        // it is GONE.
        boolean showClearButton = hasText && selectedSchool == null;
        findViewById(R.id.clear_search_text).setVisibility(showClearButton ? View.VISIBLE : View.GONE);

        // Every non-empty change starts a server search, so typing "abc" sends three requests.
        // Empty text sends none.
        if (hasText) {
            searchSchools();
        }
    }

    /**
     * findSchool may return null, and passing that to selectSchool clears the current selection.
     */
    private void filterSchools(CharSequence s) {
        selectSchool(schoolAdapter.findSchool(s));
    }

    final void hideKeyboardAndSearch() {
        searchSchools();
        UIUtilities.hideSoftKeyboard(UserSetupActivity.this, getWindow().getDecorView().getWindowToken());
    }

    //Search school from server
    private void searchSchools() {
        // Each request gets its own nanoTime id, which is carried into its callback. The query
        // text is trimmed.
        long requestId = System.nanoTime();
        EditText searchText = (EditText) findViewById(R.id.search_text);
        ApiService.getInstance().searchSchools(searchText.getText().toString().trim(), new UserSetupSchoolSearchCallback(UserSetupActivity.this, requestId));
    }


    /**
     * The adapter is refreshed only when the flag actually changes, which avoids redundant list
     * redraws.
     */
    void setShowAddSchoolItem(boolean show) {
        if (schoolAdapter.showAddSchoolItem != show) {
            schoolAdapter.showAddSchoolItem = show;
            schoolAdapter.notifyDataSetChanged();
        }
    }

    //Locate and search schools nearby
    void locateCurrent(WeakReference<ProgressBar> spinnerRef) {
        long requestId = System.nanoTime();
        spinnerRef.get().setVisibility(View.VISIBLE);

        Double longitude = Geography.getLongitude();
        Double latitude = Geography.getLatitude();
        if (longitude != null && latitude != null) searchNearby(latitude, longitude, spinnerRef, requestId);

        boolean asyncLocateStarted = asyncLocate(spinnerRef, longitude, latitude, requestId);
        if (!asyncLocateStarted) showLocationFailed(spinnerRef);
    }

    private boolean asyncLocate(WeakReference<ProgressBar> spinnerRef, Double longitude, Double latitude, long requestId) {
        return Geography.asyncUpdateLocation(new UserSetupLocationCallback(UserSetupActivity.this, longitude, latitude, spinnerRef, requestId));
    }

    /**
     * If the spinner has been garbage-collected nothing happens, including no toast.
     */
    final void showLocationFailed(WeakReference<ProgressBar> spinnerRef) {
        if (spinnerRef.get() != null) {
            spinnerRef.get().setVisibility(View.INVISIBLE);
            UIUtilities.hideSoftKeyboard(UserSetupActivity.this, getWindow().getDecorView().getWindowToken());
            UIUtilities.showToast(UserSetupActivity.this, R.string.hotspot_no_location);
        }
    }

    /**
     * Takes latitude first but passes longitude first to findNearSchools.
     */
    void searchNearby(Double latitude, Double longitude, WeakReference<ProgressBar> spinnerRef, long requestId) {
        ApiService.getInstance().findNearSchools(longitude, latitude, new NearSchoolsCallback(UserSetupActivity.this, spinnerRef, requestId));
    }

    /**
     * Clears the adapter first, so each response replaces the list rather than adding to it. One
     * School is built from the name and id of each entry in "data", and the list is redrawn. The
     * match against the current search text then runs again, so typed text equal to a returned
     * name becomes the selection. An empty array leaves an empty list.
     */
    JSONArray parseSchools(JSONObject rst) {
        schoolAdapter.clear();
        JSONArray schoolarray = Json.getJSONArray(rst, "data");
        for (int i = 0; i < schoolarray.length(); i++) {
            JSONObject school = Json.getJSONObject(schoolarray, i);
            School item = new School(Json.getString(school, "name"), Json.getInteger(school, "id"));
            schoolAdapter.add(item);
        }
        schoolAdapter.notifyDataSetChanged();
        filterSchools(((TextView) findViewById(R.id.search_text)).getText());
        return schoolarray;
    }

    //If logged in, enter main activity, else retry login
    final void enterMainIfLoggedIn() {
        if (SignInUser.getInstance().isTryLoginHasFinished()) {
            if (SignInUser.getInstance().hasAvailableToken()) {
                Intent intent = new Intent(UserSetupActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(0, R.anim.starting_activity_transation_out);
            } else {
                SignInUser.getInstance().tryLogin(null);
            }
        }
    }

    //If not find correct school, enter columbus activity
    final void openRequestNewSchool() {
        Intent intent = new Intent(UserSetupActivity.this, RequestCreateNewSchoolActivity.class);
        // The untrimmed search text becomes the initial school name on the request screen.
        intent.putExtra("IntentKey_InitialSchoolName", ((EditText) findViewById(R.id.search_text)).getText().toString());
        startActivity(intent);
    }

    /**
     * selectedSchool must be set, because its id is read without a check. The device's ANDROID_ID
     * is sent as the key together with the id from LogoutUtils.generateUserId. The school is
     * captured in the callback, so changing the selection afterwards does not affect this request.
     */
    final void submitSelectedSchool() {
        School school = selectedSchool;
        String key = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String user_token = LogoutUtils.generateUserId(UserSetupActivity.this);

        LoadingDialog dialog = new LoadingDialog(UserSetupActivity.this, R.style.GarvarexAnimationDialog);
        dialog.show();
        AccountApi.getInstance().register(key, school.getId(), user_token, new RegisterCallback(UserSetupActivity.this, dialog, school));
    }

    /**
     * The name is written into the field only when it differs, with the cursor moved to its end.
     * The enter button is visible only while a school is selected. The clear button is only ever
     * shown here, for text without a selection; hiding it happens in onSearchTextChanged.
     */
    void selectSchool(School school) {
        selectedSchool = school;
        EditText searchText = (EditText) findViewById(R.id.search_text);

        if (selectedSchool != null) {
            String oldValue = selectedSchool.getName();
            if (CommonUtils.compareString(searchText.getText().toString(), oldValue) != 0) {
                searchText.setText(oldValue);
                searchText.setSelection(oldValue.length());
            }
        }
        ViewHelper.setVisibleOr(
                findViewById(R.id.enter_school_button),
                selectedSchool != null,
                View.GONE);
        if (selectedSchool == null && searchText.getText().toString().length() > 0) {
            findViewById(R.id.clear_search_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keyboard visibility changes reported by KeyboardExtension are ignored.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean changed) {
    }

}
