package com.garvarex.frontend.location;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.api.ApiService;
import com.garvarex.frontend.story.image.StoryImageAdapter;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.location.EvilTransform;
import com.garvarex.model.location.Geography;
import com.garvarex.model.location.HotspotModel;
import com.garvarex.model.utils.UserCardUtils;
import com.garvarex.widget.DJXExtActivity;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.ScrollView.UIScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The school's hotspots as pulsing rings on a scrollable pseudo-map, the user's located spot with
 * a marker, a status bar, and the message board of the selected spot. During the purge window a
 * user who needs verification sees the identity card instead of the rings.
 */
public class HotspotActivity extends DJXExtActivity implements HotspotMessageListener {
  static final String TAG = HotspotActivity.class.getSimpleName();

  /**
   * Seconds between two refreshes of the status and the hotspots.
   */
  private static final long kRefreshPeriod = 30;
  private static final double kClusterMileRadius = 0.5;
  private static final int kClusterCount = 6;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hotspot);

    // Ring lengths grow in five steps of lengthStep, so every ring fits a box of boxRadius.
    float density = getResources().getDisplayMetrics().density;
    baseLength = 20 * density;
    lengthStep = 5 * density;
    boxRadius = baseLength + 5 * lengthStep;
    markerSize = (int) (32 * density);

    FrameLayout layout = (FrameLayout) findViewById(R.id.hotspot_layout);
    mapView = (UIScrollView) findViewById(R.id.hotspot_map);
    mapView.setOnTouchListener(new TouchDismissListener(this));
    ViewClickListener clickListener = new ViewClickListener(this);
    findViewById(R.id.hotspot_locate_button).setOnClickListener(clickListener);

    // message board of the selected spot
    messagePanel = findViewById(R.id.hotspot_message_panel);
    messageList = (ListView) findViewById(R.id.hotspot_message_list);
    messageList.setOnItemClickListener(new ListItemClickListener(this));
    messageList.setOnScrollListener(new ListScrollListener(this));
    messageInput = (EditText) findViewById(R.id.hotspot_message_input);
    ImageButton anonymousButton = (ImageButton) findViewById(R.id.hotspot_anonymous_button);
    anonymousButton.setOnClickListener(new AnonymousToggleListener(this, anonymousButton, messageInput));
    findViewById(R.id.hotspot_send_button).setOnClickListener(clickListener);
    findViewById(R.id.hotspot_image_button).setOnClickListener(clickListener);
    findViewById(R.id.hotspot_close_button).setOnClickListener(clickListener);
    imagePicker = (GridView) findViewById(R.id.hotspot_image_picker);
    StoryImageAdapter imageAdapter = new StoryImageAdapter(this, 4);
    imageAdapter.setSelectionListener(new ImagePickedListener(this, imageAdapter));
    imagePicker.setAdapter(imageAdapter);

    // area search and the two filter popups
    areaInput = (EditText) findViewById(R.id.hotspot_area_input);
    TextView areaName = (TextView) findViewById(R.id.hotspot_area_name);
    ImageButton areaDeleteButton = (ImageButton) findViewById(R.id.hotspot_area_delete);
    filterButton = (ImageButton) findViewById(R.id.hotspot_filter_button);
    altFilterButton = (ImageButton) findViewById(R.id.hotspot_alt_filter_button);
    areaName.setOnClickListener(new SearchSubmitListener(this, areaInput));
    areaInput.addTextChangedListener(new SearchTextWatcher(this, areaName, areaDeleteButton));
    areaDeleteButton.setOnClickListener(clickListener);
    filterButton.setOnClickListener(new FilterToggleListener(this, altFilterButton, areaInput));
    altFilterButton.setOnClickListener(new AltFilterToggleListener(this, filterButton, areaInput));
    filterPopup = new FilterPopup(this);

    AccountApi.getInstance().getPurgeCountdown(new PurgeCountDownCallback(this));
    // Everything else waits for the layout, because the status bar and the map need its size.
    layout.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this, layout));
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (statusManager != null) {
      startRefreshTimer();
    }
  }

  @Override
  protected void onPause() {
    stopRefreshTimer();
    dismissPopups();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    closeMessages();
    clearHotspotViews();
    super.onDestroy();
  }

  /**
   * Builds the status bar once the layout has its size, then starts loading and locating.
   */
  void onMapLaidOut() {
    FrameLayout layout = (FrameLayout) findViewById(R.id.hotspot_layout);
    statusManager = new HotspotStatusBar(this, layout, layout.getWidth(), layout.getHeight());
    // change status: loading
    statusManager.setStatus(this, 0);
    refreshStatus();
    Geography.asyncUpdateLocation(new HotspotLocationListener(this));
    startRefreshTimer();
  }

  private void startRefreshTimer() {
    if (refreshTimer == null) {
      refreshTimer = Executors.newSingleThreadScheduledExecutor();
      refreshTimer.scheduleAtFixedRate(new PollingTask(this), kRefreshPeriod, kRefreshPeriod,
              TimeUnit.SECONDS);
    }
  }

  private void stopRefreshTimer() {
    if (refreshTimer != null) {
      refreshTimer.shutdownNow();
      refreshTimer = null;
    }
  }

  /**
   * In the purge window a user who needs verification gets the identity card and no hotspots;
   * otherwise the hotspots are fetched again.
   */
  void refreshStatus() {
    if (HotspotUtils.isInPurgeWindow(this)) {
      // change status: need verify
      statusManager.setStatus(this, 3);
      showIdentityCard();
      return;
    }
    HotspotUtils.queryInSchoolHotspots(this, new HotspotListCallback2(this));
  }

  /**
   * The fix becomes a provisional spot of one person; the hotspot refresh then swaps it for the
   * server's spot at that place when there is one.
   */
  void updateLocation(double lng, double lat) {
    if (locatedHotspot != null) {
      hotspotModel.removeHotspot(locatedHotspot);
    }
    locatedHotspot = new HotspotModel.Hotspot(HotspotModel.kFakeHotspotIDPrefix, lng, lat, 1, 0,
            baseLength);
    locatedSpotId = "";
    refreshStatus();
  }

  void queryLocatedHotspot(HotspotModel model, HotspotSelectListener listener) {
    ApiService.getInstance().getNearbyHotspots(null, locatedHotspot.getLng(),
            locatedHotspot.getLat(), new HotspotQueryCallback2(this, listener));
  }

  /**
   * Removes the rings and the marker, stopping the rings' blink loops.
   */
  void clearHotspotViews() {
    for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
      View v = mapView.getChildAt(i);
      if (v instanceof HotspotBlinkView) {
        ((HotspotBlinkView) v).setRepeatBlink(false);
        mapView.removeView(v);
      } else if (v instanceof HotspotMarkerView) {
        mapView.removeView(v);
      }
    }
  }

  /**
   * Lays the model out cluster by cluster and draws one ring per spot, sized by its length, plus
   * the marker on the located spot. The content is centred when it is smaller than the map.
   */
  void showHotspots(HotspotModel model) {
    clearHotspotViews();
    model.clusterHotspots(kClusterMileRadius, kClusterCount);
    ArrayList<ArrayList<HotspotPoint>> communities = new ArrayList<ArrayList<HotspotPoint>>();
    for (int i = 0; i < model.getHotspotClusterCount(); i++) {
      ArrayList<HotspotPoint> points = HotspotUtils.layoutHotspots(model.getHotspotCluster(i),
              boxRadius, lengthStep);
      // a cluster whose counts are all 0 is not drawn
      if (points != null) {
        communities.add(points);
      }
    }
    Point screenSize = new Point(mapView.getWidth(), mapView.getHeight());
    ArrayList clusters = HotspotUtils.layoutClusters(screenSize, communities, boxRadius);
    if (clusters == null) {
      return;
    }
    BoundingBox bounds = HotspotUtils.computeBounds(clusters, boxRadius);
    double originX = Math.max(0, (screenSize.x - bounds.width) / 2 - boxRadius) - bounds.left;
    double originY = Math.max(0, (screenSize.y - bounds.height) / 2 - boxRadius) - bounds.top;

    for (Object clusterObj : clusters) {
      for (HotspotPoint point : (ArrayList<HotspotPoint>) ((Cluster) clusterObj).members) {
        HotspotModel.Hotspot spot = point.hotspot;
        int centerX = (int) (originX + point.offset.posX + boxRadius);
        int centerY = (int) (originY + point.offset.posY + boxRadius);
        int length = (int) spot.getLength();
        HotspotBlinkView blinkView = new HotspotBlinkView(this, 0.1, 0.1, spot.getSpotid(), length);
        blinkView.setOnClickListener(new HotspotBlinkClickListener(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(length * 2, length * 2);
        lp.leftMargin = centerX - length;
        lp.topMargin = centerY - length;
        mapView.addView(blinkView, lp);
        blinkView.setRepeatBlink(true);
        blinkView.advance(0.1);

        if (spot == locatedHotspot || TextUtils.equals(spot.getSpotid(), locatedSpotId)) {
          mapView.addView(HotspotMarkerView.createMarker(this, centerX - markerSize / 2,
                  centerY - markerSize, markerSize));
        }
      }
    }
  }

  void onHotspotBlinkClicked(HotspotBlinkView view) {
    dismissPopups();
    openMessages(view.getSpotid());
  }

  /**
   * Shows the board of one spot and starts polling it. A provisional spot has no board on the
   * server, so nothing can be posted there.
   */
  private void openMessages(String spotId) {
    closeMessages();
    messageAdapter = new HotspotMessageAdapter(this, spotId);
    messageAdapter.setListener(this);
    messageList.setAdapter(messageAdapter);
    messageAdapter.reload();
    boolean canPost = !messageAdapter.isFakeHotspot();
    messageInput.setEnabled(canPost);
    findViewById(R.id.hotspot_send_button).setEnabled(canPost);
    findViewById(R.id.hotspot_image_button).setEnabled(canPost);
    messagePanel.setVisibility(View.VISIBLE);
  }

  /**
   * Stops polling and hands the board's newest messages to the hot tab's banner.
   */
  private void closeMessages() {
    if (messageAdapter == null) {
      return;
    }
    List messages = messageAdapter.getMessages();
    if (messages.size() > 0) {
      ArrayList newest = new ArrayList();
      for (int i = messages.size() - 1; i >= 0 && newest.size() < 2; i--) {
        newest.add(messages.get(i));
      }
      Intent intent = new Intent("Hotspot_Message_Update_Notification");
      intent.putExtra("spot_msgs", newest);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    messageAdapter.stopPolling();
    messageAdapter = null;
    messagePanel.setVisibility(View.GONE);
    imagePicker.setVisibility(View.GONE);
  }

  @Override
  public void onMessagesAdded(int count) {
    messageList.setSelection(messageAdapter.getCount() - 1);
  }

  @Override
  public void onUserNameClicked(HotspotMessage message) {
    UserCardUtils.showUserCard(this, message.getUser(), false);
  }

  /**
   * Tapping a message starts a reply to its author.
   */
  @Override
  public void onMessageClicked(HotspotMessage message) {
    if (messageInput.isEnabled()) {
      messageInput.setText("@" + message.getDisplayName() + " ");
      messageInput.setSelection(messageInput.length());
      messageInput.requestFocus();
    }
  }

  /**
   * A picked image, from the gallery or the camera, is posted at once as a message of its own.
   */
  void onImagePicked(Uri uri, boolean fromGallery) {
    imagePicker.setVisibility(View.GONE);
    if (messageAdapter != null && uri != null) {
      messageAdapter.postMessage(messageAdapter.spotId, "", anonymous, uri);
    }
  }

  void handleViewClick(View view) {
    int id = view.getId();
    if (view == identityCard) {
      verifyIdentity();
    } else if (id == R.id.hotspot_send_button) {
      String text = messageInput.getText().toString().trim();
      if (messageAdapter != null && text.length() > 0) {
        messageAdapter.postMessage(messageAdapter.spotId, text, anonymous, null);
        messageInput.setText("");
      }
    } else if (id == R.id.hotspot_image_button) {
      imagePicker.setVisibility(imagePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    } else if (id == R.id.hotspot_close_button) {
      closeMessages();
    } else if (id == R.id.hotspot_locate_button) {
      Geography.asyncUpdateLocation(new HotspotLocationListener(this));
      blinkLocatedSpot();
    } else if (id == R.id.hotspot_area_delete) {
      areaInput.setText("");
      setSearchMode(false);
    }
  }

  /**
   * Flashes the marker and highlights the located spot's ring until the flash ends.
   */
  private void blinkLocatedSpot() {
    Rect rect = HotspotUtils.findMarkerRect(mapView, markerSize);
    if (rect == null) {
      return;
    }
    HotspotBlinkView spotView = null;
    String spotId = TextUtils.isEmpty(locatedSpotId) ? HotspotModel.kFakeHotspotIDPrefix : locatedSpotId;
    for (int i = 0; i < mapView.getChildCount(); i++) {
      View v = mapView.getChildAt(i);
      if (v instanceof HotspotBlinkView && spotId.equals(((HotspotBlinkView) v).getSpotid())) {
        spotView = (HotspotBlinkView) v;
        spotView.setDrawingColor(getResources().getColor(R.color.hotspot_message_name_text_color));
      }
    }
    if (blinkLayer == null) {
      blinkLayer = new ImageView(this);
      blinkLayer.setImageResource(R.drawable.hotspot_location);
      mapView.addView(blinkLayer, new FrameLayout.LayoutParams(markerSize, markerSize));
    }
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) blinkLayer.getLayoutParams();
    lp.leftMargin = rect.left;
    lp.topMargin = rect.top;
    blinkLayer.setLayoutParams(lp);
    blinkLayer.setVisibility(View.VISIBLE);
    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    animation.setDuration(300);
    animation.setRepeatCount(3);
    animation.setAnimationListener(new BlinkEndAnimationListener(this, blinkLayer, spotView));
    blinkLayer.startAnimation(animation);
  }

  /**
   * Puts the identity card in the middle of the visible map, once.
   */
  private void showIdentityCard() {
    if (identityCard != null) {
      return;
    }
    clearHotspotViews();
    identityCard = new ImageView(this);
    ((ImageView) identityCard).setImageResource(R.drawable.card_unauthenticated_image);
    identityCard.setOnClickListener(new ViewClickListener(this));
    int size = 4 * markerSize;
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
    lp.leftMargin = mapView.getContentOffset().x + (mapView.getWidth() - size) / 2;
    lp.topMargin = mapView.getContentOffset().y + (mapView.getHeight() - size) / 2;
    mapView.addView(identityCard, lp);
  }

  private void verifyIdentity() {
    LoadingDialog dialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog);
    dialog.show();
    AccountApi.getInstance().getPurgeSurvive(new IdentityVerifyCallback(this, dialog, identityCard));
  }

  View addIdentityOverlay(FrameLayout layout) {
    return HotspotUtils.buildVerifiedCard(this, new HotspotDismissListener(this, layout));
  }

  void onOverlayDismissClicked(FrameLayout layout, View view) {
    hideIdentityOverlay(layout, 0);
  }

  void onOverlayButtonClicked(FrameLayout layout, View view, float offset) {
    hideIdentityOverlay(layout, offset);
  }

  /**
   * Removes the verified card; the rings come back with the next refresh.
   */
  void hideIdentityOverlay(FrameLayout layout, float offset) {
    View card = layout.findViewById(R.id.verified_card_bgview);
    if (card != null) {
      card.clearAnimation();
      layout.removeView(card);
    }
    refreshStatus();
  }

  void dismissPopups() {
    filterPopup.dismiss();
    filterButton.setSelected(false);
    altFilterButton.setSelected(false);
  }

  View createFilterContent() {
    return createSpotList(true);
  }

  View createAltFilterContent() {
    return createSpotList(false);
  }

  /**
   * Lists the spots (in search mode only those whose id holds the area text) with their people
   * count and their distance from the located spot: nearest first, or busiest first.
   */
  private View createSpotList(boolean nearestFirst) {
    ArrayList<HotspotPoint> points = new ArrayList<HotspotPoint>();
    for (int i = 0; i < hotspotModel.getHotspotCount(); i++) {
      HotspotModel.Hotspot spot = hotspotModel.getHotspot(i);
      if (spot == locatedHotspot || (areaQuery != null && !spot.getSpotid().contains(areaQuery))) {
        continue;
      }
      HotspotPoint point = new HotspotPoint(spot);
      if (locatedHotspot != null) {
        point.distance = EvilTransform.distance(locatedHotspot.getLat(), locatedHotspot.getLng(),
                spot.getLat(), spot.getLng());
      }
      points.add(point);
    }
    Collections.sort(points, nearestFirst ? new HotspotDistanceComparator() : new PeopleCountComparator());
    ArrayList<String> rows = new ArrayList<String>();
    for (HotspotPoint point : points) {
      rows.add(getString(R.string.hotspot_filter_row, point.hotspot.getPeopleCount(),
              (int) point.distance));
    }
    if (rows.size() == 0) {
      rows.add(getString(R.string.hotspot_none));
    }
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    list.setOnItemClickListener(new ListItemClickListener(this));
    return list;
  }

  /**
   * Accepts any non-empty area text; the filter lists then hold only the spots it names.
   */
  boolean searchArea(String area) {
    if (TextUtils.isEmpty(area)) {
      return false;
    }
    areaQuery = area;
    return true;
  }

  /**
   * Search mode opens the nearest-first list of the found spots; leaving it drops the area.
   */
  void setSearchMode(boolean searchMode) {
    if (searchMode) {
      altFilterButton.setSelected(false);
      filterButton.setSelected(true);
      filterPopup.setContent(createFilterContent());
      filterPopup.show(areaInput, true);
    } else {
      areaQuery = null;
      dismissPopups();
    }
  }

  boolean anonymous;
  final HotspotModel hotspotModel = new HotspotModel();
  Long hotspotsTimestamp;
  double baseLength;
  double lengthStep;
  private double boxRadius;
  private int markerSize;
  /**
   * The spot built from the user's fix, and the id of the server's spot there ("" when none).
   */
  HotspotModel.Hotspot locatedHotspot;
  String locatedSpotId;
  HotspotStatusBar statusManager;
  FilterPopup filterPopup;
  UIScrollView mapView;
  View identityCard;
  private ImageView blinkLayer;
  ScheduledExecutorService refreshTimer;

  private View messagePanel;
  private ListView messageList;
  private EditText messageInput;
  private GridView imagePicker;
  private HotspotMessageAdapter messageAdapter;

  private EditText areaInput;
  private ImageButton filterButton;
  private ImageButton altFilterButton;
  private String areaQuery;
}
