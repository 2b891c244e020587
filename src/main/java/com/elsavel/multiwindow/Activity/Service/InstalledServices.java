/*
 * Runs a floating app launcher as a foreground service. It adds three overlay windows through
 * WindowManager: a narrow edge button, a themed handle icon, and a full-height side panel with a
 * favourites list and a hidden grid of launchable installed apps. Tapping the edge button, or
 * swiping right on it, slides the panel in; touches the panel does not consume, and the settings
 * button, slide it back, and the end of that animation restores the buttons and saves favourites.
 * Favourites live in a static list that is serialized to a file in app storage, loaded in onCreate
 * and saved on confirm, on every close and in onDestroy. A long press on a favourite starts a
 * drag: dropping it on the panel background suppresses the launch, while other drag endings start
 * that app.
 */
package com.elsavel.multiwindow.Activity.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elsavel.multiwindow.Activity.Adapter.Adapter;
import com.elsavel.multiwindow.Activity.Adapter.SelAppsAdapter;
import com.elsavel.multiwindow.Activity.MainActivity;
import com.elsavel.multiwindow.Activity.SettingsActivity;
import com.elsavel.multiwindow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InstalledServices extends Service {
    /**
     * Adds the three overlays in onCreate and removes them in onDestroy.
     */
    private WindowManager wm;
    /**
     * oldX and oldY are raw screen coordinates taken at ACTION_DOWN on the edge button; diffX is
     * the horizontal travel measured at ACTION_UP.
     */
    float oldX, oldY, diffX;
    float diffY;
    RelativeLayout BGLayout;
    protected int id = 0;
    /**
     * One set of layout params per overlay window, all anchored to the left edge and centred
     * vertically.
     */
    private WindowManager.LayoutParams panelParams, iconParams, overBtnParams;
    /**
     * DATA_PATH is set in onCreate before loadData runs; OrderBy comes from "orderby" in MyPref
     * and is passed to SettingsActivity.sort.
     */
    public static String DATA_PATH, OrderBy;
    SharedPreferences pref;
    /**
     * Filled by loadData before the list adapter is built from it; open handlers remove entries by
     * index and then notify the adapter.
     */
    public static ArrayList<AppInfo> favAppList;
    private View panelView, iconView, overBtnView;

    /**
     * Set to true when the slide-in starts and back to false only when the slide-back animation
     * ends.
     */
    public static boolean isContainerOpened;
    public static boolean isServiceRunning = false;
    /**
     * execMode is true in launch mode and false while the app grid is shown for editing; hideMode,
     * toggled by a long press, keeps the handle icon hidden after the panel closes.
     */
    public static boolean execMode, hideMode, hidetry;
    /**
     * Keeps repeated touches from restarting the slide-back while it is already playing.
     */
    boolean animatebackRunning;


    public static Button appBtn, settingsBtn;
    public static LinearLayout ButtonIcon, container;
    public static RelativeLayout btnLayout;
    public static ListView favAppContainer;
    public static Animation animate, animateback;

    Animation zoom;
    public static SelAppsAdapter listadap;
    public static String themeType;
    /**
     * Each row lists, in order, the handle icon, container background, apps button, settings
     * button and edit-mode background; setTheme reads indices 0 to 3 and the apps button reads
     * index 4.
     */
    public static int[][] theme;
    public static int[] themeArray;


    @Override
    public void onCreate() {
        super.onCreate();

        theme = new int[][]{
                {R.drawable.btn1, R.drawable.container1, R.drawable.apps1, R.drawable.settings1, R.drawable.bg1},
                {R.drawable.btn2, R.drawable.container2, R.drawable.apps2, R.drawable.settings2, R.drawable.bg2},
                {R.drawable.btn3, R.drawable.container3, R.drawable.apps3, R.drawable.settings3, R.drawable.bg3},
                {R.drawable.btn4, R.drawable.container4, R.drawable.apps4, R.drawable.settings4, R.drawable.bg4},
                {R.drawable.btn5, R.drawable.container5, R.drawable.apps5, R.drawable.settings5, R.drawable.bg5},
                {R.drawable.btn6, R.drawable.container6, R.drawable.apps6, R.drawable.settings6, R.drawable.bg6}
        };


        hideMode = false;
        hidetry = false;
        // MyPref holds orderby, animspeed, theme and state; opacity is read separately from the
        // default shared preferences.
        pref = getBaseContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        OrderBy = pref.getString("orderby", "alpha");
        // Duration in milliseconds for both slide animations; zoom keeps the duration from its own
        // resource.
        int speed = pref.getInt("animspeed", 300);

        themeType = pref.getString("theme", "theme1");
        // "themeN" selects row N-1, so "theme3" gives theme[2]; any other value leaves themeArray
        // as it was.
        if (themeType.equals("theme1")) {
            themeArray = theme[0];
        } else if (themeType.equals("theme2")) {
            themeArray = theme[1];
        } else if (themeType.equals("theme3")) {
            themeArray = theme[2];
        } else if (themeType.equals("theme4")) {
            themeArray = theme[3];
        } else if (themeType.equals("theme5")) {
            themeArray = theme[4];
        } else if (themeType.equals("theme6")) {
            themeArray = theme[5];
        }


        // Static fields keep values from an earlier instance in the same process, so they are
        // reset here.
        isContainerOpened = false;
        execMode = true;
        animatebackRunning = false;
        DATA_PATH = getFilesDir() + "/appInfo.dat";
        isServiceRunning = true;

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The panel window is full height and only as wide as its content. NOT_FOCUSABLE and
        // NOT_TOUCH_MODAL let keys and outside touches reach the app underneath, and
        // WATCH_OUTSIDE_TOUCH sends ACTION_OUTSIDE to panelView's touch listener, which closes the
        // panel.
        panelParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        panelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        // A TYPE_SYSTEM_OVERLAY window does not receive touch input, so the handle icon is only
        // visual and taps reach the edge button beneath it.
        iconParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        // A 30-pixel-wide strip holding the edge button, which receives the touches that open the
        // panel.
        overBtnParams = new WindowManager.LayoutParams(
                30,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        overBtnParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        panelView = inflater.inflate(R.layout.installed_btn, null);
        iconView = inflater.inflate(R.layout.btnlayout, null);
        overBtnView = inflater.inflate(R.layout.btnlaunch, null);


        animate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translateanim);
        animateback = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translatebackanim);
        zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomanim);

        animate.setDuration(speed);
        animateback.setDuration(speed);

        final Button overBtn = (Button) overBtnView.findViewById(R.id.overBtn);
        overBtn.setVisibility(View.VISIBLE);

        // Views used by the static setTheme and by other classes are stored in static fields.
        btnLayout = (RelativeLayout) iconView.findViewById(R.id.btnLayout);

        container = (LinearLayout) panelView.findViewById(R.id.container);
        BGLayout = (RelativeLayout) panelView.findViewById(R.id.BGLayout);

        final GridView appGrid = (GridView) panelView.findViewById(R.id.appGrid);
        final LinearLayout gridContainer = (LinearLayout) panelView.findViewById(R.id.gridContainer);
        BGLayout.setOnDragListener(myOnDragListener);
        favAppContainer = (ListView) panelView.findViewById(R.id.favAppContainer);
        appBtn = (Button) panelView.findViewById(R.id.appBtn);
        settingsBtn = (Button) panelView.findViewById(R.id.settingsBtn);
        final Button confirmBtn = (Button) panelView.findViewById(R.id.confirmBtn);
        // The opacity level is expected to be 0 to 10.
        int opacityOfTab = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getInt("opacity", 0);

        ButtonIcon = (LinearLayout) iconView.findViewById(R.id.btn_icon);

        // From level 1, the background alpha is 250 minus 25 per level, so level 4 gives 150 with
        // the icon at 0.6. Levels 9 and 10 both give 25 and 0.1, and values outside 0 to 10 change
        // nothing.
        switch (opacityOfTab) {
            case 0:
                container.getBackground().setAlpha(255);
                ButtonIcon.setAlpha(1.0f);
                break;
            case 1:
                container.getBackground().setAlpha(225);
                ButtonIcon.setAlpha(0.9f);
                break;
            case 2:
                container.getBackground().setAlpha(200);
                ButtonIcon.setAlpha(0.8f);
                break;
            case 3:
                container.getBackground().setAlpha(175);
                ButtonIcon.setAlpha(0.7f);
                break;
            case 4:
                container.getBackground().setAlpha(150);
                ButtonIcon.setAlpha(0.6f);
                break;
            case 5:
                container.getBackground().setAlpha(125);
                ButtonIcon.setAlpha(0.5f);
                break;
            case 6:
                container.getBackground().setAlpha(100);
                ButtonIcon.setAlpha(0.4f);
                break;
            case 7:
                container.getBackground().setAlpha(75);
                ButtonIcon.setAlpha(0.3f);
                break;
            case 8:
                container.getBackground().setAlpha(50);
                ButtonIcon.setAlpha(0.2f);
                break;
            case 9:
                container.getBackground().setAlpha(25);
                ButtonIcon.setAlpha(0.1f);
                break;
            case 10:
                container.getBackground().setAlpha(25);
                ButtonIcon.setAlpha(0.1f);
                break;
        }


        //Change Theme
        setTheme();


        // Keeps only packages that have a launch intent, so the grid shows apps that can actually
        // be started.
        final PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<ApplicationInfo> applist = new ArrayList<>();

        for (PackageInfo p : packages) {
            if (pm.getLaunchIntentForPackage(p.packageName) != null) {
                applist.add(p.applicationInfo);
            }

        }
        Adapter gridadap = new Adapter(getApplicationContext(), R.layout.grid_vieww, applist);
        // loadData must run before listadap is built, because the adapter takes favAppList.
        loadData();
        listadap = new SelAppsAdapter(getApplicationContext(), R.layout.selected_apps, favAppList);

        appGrid.setAdapter(gridadap);


        favAppContainer.setAdapter(listadap);
        // Keeps the list scrolled to its last row when entries are appended.
        favAppContainer.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        favAppContainer.setOnItemLongClickListener(myOnItemLongClickListener);

        // Detects a rightward swipe. For example, down at x=10 and up at x=90 gives diffX=80,
        // which is more than 60 and opens the panel. Returning true then keeps onClick from also
        // firing; shorter moves fall through to return false, so a plain tap still reaches the
        // click listener.
        overBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getRawX();
                        oldY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        diffX = event.getRawX() - oldX;
                        if (diffX > 60) {
                            container.setVisibility(View.VISIBLE);
                            // Drops favourites whose app no longer has a launch intent. The i--
                            // rechecks the index after removal: with [A,B,C] and A gone, A is
                            // removed, i goes to -1 and then 0, and B is checked next.
                            for (int i = 0; i < favAppList.size(); i++) {
                                if (listadap.getLaunchIntent(i) == null) {
                                    favAppList.remove(i--);
                                    listadap.notifyDataSetChanged();
                                }

                            }

                            // The edge button and handle stay hidden until the slide-back
                            // animation ends and restores them.
                            overBtn.setVisibility(View.GONE);
                            btnLayout.setVisibility(View.GONE);
                            container.startAnimation(animate);
                            isContainerOpened = true;

                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });

        // The tap path opens the panel the same way as the swipe, including the purge of stale
        // favourites.
        overBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                overBtn.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);

                for (int i = 0; i < favAppList.size(); i++) {
                    if (listadap.getLaunchIntent(i) == null) {
                        favAppList.remove(i--);
                        listadap.notifyDataSetChanged();
                    }

                }

                container.startAnimation(animate);
                isContainerOpened = true;

            }
        });

        overBtn.setOnLongClickListener(new HideToggleListener());

        // Enters edit mode: shows the app grid with the theme's background and refreshes the rows
        // so they redraw under the new execMode.
        appBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                gridContainer.setVisibility(View.VISIBLE);
                BGLayout.setBackgroundResource(themeArray[4]);
                gridContainer.startAnimation(zoom);
                execMode = false;
                listadap.notifyDataSetChanged();
            }
        });

        // Leaves edit mode and writes the edited favourites to disk at once.
        confirmBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                gridContainer.setVisibility(View.GONE);
                execMode = true;
                saveData();
                BGLayout.setBackgroundColor(Color.TRANSPARENT);
                listadap.notifyDataSetChanged();
            }
        });

        settingsBtn.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Leaves edit mode without saving here; the slide-back end listener saves instead.
                if (!execMode) {
                    gridContainer.setVisibility(View.GONE);
                    execMode = true;
                    BGLayout.setBackgroundColor(Color.TRANSPARENT);
                    listadap.notifyDataSetChanged();
                }
                container.startAnimation(animateback);
                Intent intent = new Intent(InstalledServices.this, MainActivity.class);
                // NEW_TASK is required to start an activity from a Service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Runs for touches that no child view consumed, including ACTION_OUTSIDE, and closes the
        // panel only while it is visible. Returning false leaves the event unconsumed.
        panelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (container.getVisibility() == View.VISIBLE) {
                    // Restarting the animation mid-play would fire onAnimationStart again and
                    // restart the slide.
                    if (!animatebackRunning)
                        container.startAnimation(animateback);
                    if (!execMode) {
                        gridContainer.setVisibility(View.GONE);
                        execMode = true;
                        BGLayout.setBackgroundColor(Color.TRANSPARENT);
                        listadap.notifyDataSetChanged();
                    }

                }

                return false;
            }
        });

        animateback.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // SelAppsAdapter.resetPOS runs as the slide-back begins, and the list is
                // refreshed.
                animatebackRunning = true;
                SelAppsAdapter.resetPOS();
                listadap.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatebackRunning = false;
                isContainerOpened = false;
                overBtn.setVisibility(View.VISIBLE);
                // The handle icon is shown again only when hideMode is off.
                if (!hideMode)
                    btnLayout.setVisibility(View.VISIBLE);
                // The container is hidden only after the animation, so the slide-back stays
                // visible.
                container.setVisibility(View.GONE);

                // The list is saved on every close, covering edits finished through settings or an
                // outside touch.
                saveData();
            }
        });

        // overBtnView is added after panelView with the same window type, so it sits above the
        // panel.
        wm.addView(panelView, panelParams);
        wm.addView(overBtnView, overBtnParams);
        wm.addView(iconView, iconParams);
        // Applies the stored sort order after both adapters are attached.
        SettingsActivity.sort(OrderBy);


    }

    /**
     * A missing file or a null object both give an empty list. Any read or cast failure, such as a
     * changed AppInfo class, also gives an empty list and shows a toast, so favAppList is non-null
     * after this returns.
     */
    void loadData() {
        ObjectInputStream ois;
        try {
            File file = new File(DATA_PATH);

            if (file.exists()) {
                ois = new ObjectInputStream(new FileInputStream(DATA_PATH));
                favAppList = (ArrayList<AppInfo>) ois.readObject();
                ois.close();
                if (favAppList == null)
                    favAppList = new ArrayList<>();
            } else {
                favAppList = new ArrayList<>();
            }
        } catch (Exception e) {
            favAppList = new ArrayList<>();
            Toast.makeText(getApplicationContext(),
                    "Failed to load data", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overwrites the whole file with the current list; a failure only shows a toast.
     */
    private void saveData() {
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(DATA_PATH));
            oos.writeObject(favAppList);
            oos.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "Failed to save data", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each overlay is removed at most once, since its field is nulled after removal. The list is
     * then saved, and state "F" is committed synchronously to MyPref.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (panelView != null) {
            wm.removeView(panelView);
            panelView = null;
        }
        if (iconView != null) {
            wm.removeView(iconView);
            iconView = null;
        }
        if (overBtnView != null) {
            wm.removeView(overBtnView);
            overBtnView = null;
        }

        saveData();

        isServiceRunning = false;
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("state", "F");
        editor.commit();
    }

    /**
     * Needs themeArray and the four views set first; being public and static, it can restyle the
     * running service's views when called from elsewhere.
     */
    public static void setTheme() {
        ButtonIcon.setBackgroundResource(themeArray[0]);
        container.setBackgroundResource(themeArray[1]);
        appBtn.setBackgroundResource(themeArray[2]);
        settingsBtn.setBackgroundResource(themeArray[3]);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Running in the foreground keeps the overlays alive, and START_STICKY asks the system to
     * recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(140192, getCompatNotification());
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private Notification getCompatNotification() {
        // Builds an ongoing, minimum-priority notification with an empty title, as required by
        // startForeground.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(false)
                .setOngoing(true);

        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.trans)
                .setContentTitle("");
        Intent intent = new Intent(getApplicationContext(),
                InstalledServices.class);
        PendingIntent pendIntent = PendingIntent.getActivity(this, 1401, intent, 0);
        builder.setContentIntent(pendIntent);

        return builder.build();
    }

    /**
     * Local state attached to a drag, carrying the dragged row view and its item; DragHandler
     * reads the view to find the list it came from.
     */
    class PassObject {
        View view;
        AppInfo item;

        PassObject(View v, AppInfo i) {
            view = v;
            item = i;
        }
    }

    /**
     * Each long press on the edge button flips both the handle's visibility and hideMode, so a
     * later panel close respects the choice.
     */
    class HideToggleListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (btnLayout.getVisibility() == View.VISIBLE) {
                hideMode = true;
                btnLayout.setVisibility(View.GONE);
            } else {
                hideMode = false;
                btnLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }

    }

    /**
     * Attached to BGLayout only. check is set to 1 when a favourites row is dropped on the
     * background, and that suppresses the launch when the drag ends.
     */
    class DragHandler implements OnDragListener {
        int check;

        @Override
        public boolean onDrag(View v, DragEvent event) {

            switch (event.getAction()) {

                case DragEvent.ACTION_DRAG_STARTED:
                    Log.i("Drag-Started", "Yes");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("Drag-Entered", "Yes");
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("Drag-Exited", "Yes");
                    break;
                case DragEvent.ACTION_DROP:
                    Log.i("Drag-Drop", "Yes");

                    // The casts rely on this listener being set only on BGLayout and on the
                    // dragged view being a row of a ListView.
                    RelativeLayout newParent = (RelativeLayout) v;
                    ListView oldParent = (ListView) (((PassObject) event
                            .getLocalState()).view.getParent());
                    // A matching drop breaks out here; any other drop falls through into the
                    // ACTION_DRAG_ENDED code, which may launch the app.
                    if (oldParent.equals(favAppContainer) && newParent.equals(BGLayout)) {

                        check = 1;
                        break;
                    }

                case DragEvent.ACTION_DRAG_ENDED:
                    Log.i("Drag-Ended", "Yes");

                    // pos is the row index saved by ItemDragListener; getLaunchIntent gives null
                    // for an app without a launch intent, and then nothing starts.
                    Intent run = listadap.getLaunchIntent(pos);
                    if (check != 1 && run != null) {
                        startActivity(run);
                    }
                    // check is reset so the next drag can launch again.
                    check = 0;
                default:
                    break;
            }
            return true;
        }
    }

    OnDragListener myOnDragListener = new DragHandler();

    /**
     * Index of the last long-pressed favourite, shared between ItemDragListener and DragHandler.
     */
    int pos;

    class ItemDragListener implements OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // The ClipData is empty because the dragged item travels in the local state; flag 0
            // keeps the drag inside this app's windows.
            ClipData data = ClipData.newPlainText("", "");
            DragShadowBuilder dsb = new DragShadowBuilder(view);

            view.startDrag(data, dsb,
                    new PassObject(view, (AppInfo) parent.getItemAtPosition(position)),
                    0);

            // DragHandler reads pos when the drag ends.
            pos = position;
            return true;

        }

    }

    OnItemLongClickListener myOnItemLongClickListener = new ItemDragListener();


}
