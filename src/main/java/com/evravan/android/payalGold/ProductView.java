/*
 * Shows a product catalogue screen that holds either a grid or a list fragment in the changeView
 * container, coloured with RGB string triples read from SingletonClass. onCreate reads the intent
 * extras (product count, matrix mode, catalogue id, keywords) and packs them into a new bundle
 * each time it builds a fragment, then wires the toolbar menu, the floating button and the request
 * button. The sort and visibility dialogs keep the chosen rows in activity fields and copy them
 * into SingletonClass when OK is pressed, so the next dialog opens on the saved row, and then they
 * rebuild the grid. Two AsyncTasks share the pdg progress dialog and the net field: one counts
 * products for a keyword query and restarts this activity with the count, the other checks whether
 * more products can be requested, or sends that request.
 */
package com.evravan.android.payalGold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.android.payalGold.adapters.CustomAlertListAdapter;
import com.evravan.android.payalGold.helpers.FloatingActionButton;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the intent extras for the life of the activity. Five places build a fragment bundle from
 * them (onCreate, the two dialog OK handlers and both branches of the floating button), so a key
 * added or renamed must change in all five.
 */
public class ProductView extends ActionBarActivity {

    /**
     * filterMenu, sortMenu and visiMenu are assigned in onCreateOptionsMenu and shown or hidden
     * there.
     */
    private MenuItem filterMenu, sortMenu, visiMenu, searchMenu;
    private Toolbar toolbar;
    public TypedArray sortImages;
    /**
     * Each colour array holds three decimal strings for red, green and blue, which go through
     * Integer.parseInt into Color.rgb. The arrays are fetched once, when the activity object is
     * constructed. Only the toolbar colouring in onCreate catches a parse failure.
     */
    String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
    String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
    String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
    String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();
    /**
     * Replaced with a new NetworkCommunication on each background run of either task.
     */
    public NetworkCommunication net;
    /**
     * "chk" asks the server whether the request button should appear, and "req" sends the request.
     * RequestCat reads it on its background thread and again in onPostExecute.
     */
    public String requestMode;

    FloatingActionButton fabButton;
    Fragment fragment;
    FragmentTransaction frgTransaction;
    FragmentManager frgManager;

    private FetchProCountTask fetchCount;
    private Button reqProducts;
    /**
     * Zero means no products: the empty text is shown, the floating button is hidden and no
     * fragment is added. The menu visibility also depends on this value.
     */
    int prodCountMatrix;
    /**
     * Server sort index, sent to fragments as "sortIndex". It starts at 0 and is set from the sort
     * dialog's row mapping.
     */
    protected int sortPosition;
    private String matrixMode;
    private int myc_id;
    private String keywords;

    protected int optionSelected;
    public String[] sortArray;
    public List<DrawerItem> sortList;
    public int sortmode;
    protected ListView dialogListView;
    protected AlertDialog.Builder builder;
    protected Button dialogOk, dialogCancel;
    protected Dialog dialog;
    protected String dialog_mode;
    /**
     * Rows tapped in the dialogs but not yet confirmed. They are copied into SingletonClass only
     * when OK is pressed, so Cancel leaves the saved rows as they were.
     */
    public int sortPosi, visiposi;
    private View currentSelectedView;
    /**
     * Shared by both tasks: onPreExecute assigns it and onPostExecute closes it.
     */
    public ProgressDialog pdg;

    @SuppressLint({"Recycle", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21 on. The translucent flag must be cleared and
        // the draws-system-bar-backgrounds flag added, or the colour does not appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }

        setContentView(R.layout.activity_product_view);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar_productView);
        // If parsing fails, the stack trace is printed and the toolbar keeps the colours from its
        // layout.
        try {
            toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
            toolbar.setTitleTextColor(Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The back arrow is tinted with the secondary colour through SRC_ATOP so it matches the
        // title text. Tapping it runs the normal back behaviour.
        Drawable back = getResources().getDrawable(R.drawable.ic_back);

        int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
        back.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Resets the shared dialog state on every creation of this screen. Both dialogs then open
        // on row 0, and firstTimeStartup records that no OK has been pressed since.
        SingletonClass.getinstance().visiposi = 0;
        SingletonClass.getinstance().sortPosi = 0;
        SingletonClass.getinstance().firstTimeStartup = true;

        // Starts with the list icon because the first fragment is the grid; the icon always shows
        // the view a press switches to.
        fabButton = new FloatingActionButton.Builder(this)
                .withDrawable(getResources().getDrawable(R.drawable.ic_list))
                .withButtonColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])))
                .withGravity(Gravity.BOTTOM | Gravity.END)
                .withMargins(0, 0, 16, 50)
                .create();

        // Missing extras default to 0 for the count and myc_id and to null for matrix_mode and
        // keywords. A missing count leads to the empty branch below.
        prodCountMatrix = getIntent().getIntExtra("product_count", 0);
        matrixMode = getIntent().getStringExtra("matrix_mode");
        myc_id = getIntent().getIntExtra("myc_id", 0);
        keywords = getIntent().getStringExtra("keywords");
        Log.d("In rec Intent", "Keywords : " + keywords);

        Fragment grid = new GridViewFragment();
        Bundle bundle = new Bundle();
        // Example: with product_count 12, a grid gets matrix_count 12 and sortIndex 0, since
        // sortPosition is not set before any sort dialog.
        if (prodCountMatrix != 0) {
            bundle.putInt("matrix_count", prodCountMatrix);
            bundle.putInt("sortIndex", sortPosition);
            bundle.putString("matrix_mode", matrixMode);
            bundle.putInt("myc_id", myc_id);
            bundle.putString("keywords", keywords);
            grid.setArguments(bundle);
            frgManager = getFragmentManager();

            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the earlier grid or list under its tag. frgManager is set only inside this
            // non-zero branch, and the floating button reads it under the same check.
            if (savedInstanceState == null) {
                frgManager.beginTransaction().replace(R.id.changeView, grid, "grid").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
            }
        } else {
            // With no products, the empty message appears and the floating button is hidden, so
            // there is nothing to toggle.
            TextView emptyProducts = (TextView) findViewById(R.id.tvEmptyProduct);
            emptyProducts.setVisibility(View.VISIBLE);
            fabButton.setVisibility(View.GONE);
        }

        // Each dialog case builds a new Dialog, label list and adapter on every tap, and the
        // shared dialog field points to the newest one.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            private CustomAlertListAdapter sortAdapter;

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.menu_visibility:
                        dialog_mode = "visible";
                        sortArray = getResources().getStringArray(R.array.visibility);
                        sortImages = getResources().obtainTypedArray(R.array.visi_images);
                        sortList = new ArrayList<>();
                        // Labels and icons are paired by index. getResourceId returns -1 for a row
                        // with no image. The TypedArray must be recycled once read.
                        for (int i = 0; i < sortArray.length; i++) {

                            sortList.add(new DrawerItem(sortArray[i], sortImages.getResourceId(i, -1)));
                        }
                        sortImages.recycle();

                        dialog = new Dialog(ProductView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_alert_dialog);

                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.alertTitleText);
                        dialogTitle.setText("VISIBILITY");

                        dialogListView = (ListView) dialog.findViewById(R.id.sortList);
                        // The adapter gets the saved visibility row so that row can be shown as
                        // selected when the dialog opens.
                        sortAdapter = new CustomAlertListAdapter(ProductView.this, R.layout.custom_alert_dialog_adapter, sortList,
                                dialog_mode, SingletonClass.getinstance().visiposi);
                        dialogListView.setAdapter(sortAdapter);

                        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                // showAvailable is written on the tap itself, while the saved
                                // visiposi in SingletonClass changes only when OK is pressed.
                                visiposi = position;
                                SingletonClass.getinstance().showAvailable = visiposi;
                            }
                        });

                        dialogOk = (Button) dialog.findViewById(R.id.alertOk);
                        dialogOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only on the first OK since onCreate, the visible child at the
                                // saved sort row is stored in currentSelectedView. getChildAt
                                // counts only visible rows. The flag is then cleared, so later OKs
                                // skip this step.
                                if (SingletonClass.getinstance().firstTimeStartup) {
                                    currentSelectedView = dialogListView.getChildAt(SingletonClass.getinstance().sortPosi);
                                }
                                SingletonClass.getinstance().firstTimeStartup = false;
                                // Commits the tapped visibility row so the next visibility dialog
                                // opens on it.
                                SingletonClass.getinstance().visiposi = visiposi;
                                Fragment grid = new GridViewFragment();
                                Bundle bundle = new Bundle();
                                if (prodCountMatrix != 0) {
                                    bundle.putInt("matrix_count", prodCountMatrix);
                                    bundle.putInt("sortIndex", sortPosition);
                                    bundle.putString("matrix_mode", matrixMode);
                                    bundle.putInt("myc_id", myc_id);
                                    bundle.putString("keywords", keywords);
                                    grid.setArguments(bundle);
                                    frgManager = getFragmentManager();
                                    // Always rebuilds as the grid with the "grid" tag, so the next
                                    // button press switches to the list, as its icon shows.
                                    frgManager.beginTransaction().replace(R.id.changeView, grid, "grid").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                                    fabButton.setFloatingActionButtonDrawable(getResources().getDrawable(R.drawable.ic_list));
                                } else {
                                    TextView emptyProducts = (TextView) findViewById(R.id.tvEmptyProduct);
                                    emptyProducts.setVisibility(View.VISIBLE);
                                    fabButton.setVisibility(View.GONE);
                                }
                                dialog.dismiss();
                            }
                        });

                        dialogCancel = (Button) dialog.findViewById(R.id.alertCancel);
                        dialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;

                    // Same dialog flow as visibility, but the rows map to server sort indexes and
                    // the saved value is sortPosi.
                    case R.id.menu_sort:
                        dialog_mode = "sort";
                        sortArray = getResources().getStringArray(R.array.sortList);
                        sortImages = getResources().obtainTypedArray(R.array.sort_images);
                        sortList = new ArrayList<>();
                        for (int i = 0; i < sortArray.length; i++) {
                            sortList.add(new DrawerItem(sortArray[i], sortImages.getResourceId(i, -1)));
                        }
                        sortImages.recycle();

                        dialog = new Dialog(ProductView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_alert_dialog);

                        TextView dialogTitle1 = (TextView) dialog.findViewById(R.id.alertTitleText);
                        dialogTitle1.setText("SORT BY");

                        dialogListView = (ListView) dialog.findViewById(R.id.sortList);
                        // Opens with the saved sort row passed to the adapter.
                        sortAdapter = new CustomAlertListAdapter(ProductView.this, R.layout.custom_alert_dialog_adapter, sortList,
                                dialog_mode, SingletonClass.getinstance().sortPosi);
                        dialogListView.setAdapter(sortAdapter);

                        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                // Maps dialog rows to server indexes: row 0 to 0, row 1 to 3, row
                                // 2 to 4, and any later row to 5. Example: tapping the third row
                                // gives sortPosi 2 and sortIndex 4 in the next fragment's bundle.
                                sortPosi = position;
                                if (position == 0) {
                                    sortPosition = 0;
                                } else if (position == 1) {
                                    sortPosition = 3;
                                } else if (position == 2) {
                                    sortPosition = 4;
                                } else {
                                    sortPosition = 5;
                                }
                            }
                        });

                        dialogOk = (Button) dialog.findViewById(R.id.alertOk);
                        dialogOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SingletonClass.getinstance().firstTimeStartup) {
                                    currentSelectedView = dialogListView.getChildAt(SingletonClass.getinstance().sortPosi);
                                }
                                SingletonClass.getinstance().firstTimeStartup = false;
                                // Saves the confirmed row so the next sort dialog marks it.
                                SingletonClass.getinstance().sortPosi = sortPosi;
                                Fragment grid = new GridViewFragment();
                                Bundle bundle = new Bundle();
                                if (prodCountMatrix != 0) {
                                    bundle.putInt("matrix_count", prodCountMatrix);
                                    bundle.putInt("sortIndex", sortPosition);
                                    bundle.putString("matrix_mode", matrixMode);
                                    bundle.putInt("myc_id", myc_id);
                                    bundle.putString("keywords", keywords);
                                    grid.setArguments(bundle);
                                    frgManager = getFragmentManager();
                                    // Rebuilds the grid with the new sortIndex under the "grid"
                                    // tag and resets the icon to list, the same as the visibility
                                    // OK handler.
                                    frgManager.beginTransaction().replace(R.id.changeView, grid, "grid").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                                    fabButton.setFloatingActionButtonDrawable(getResources().getDrawable(R.drawable.ic_list));
                                } else {
                                    TextView emptyProducts = (TextView) findViewById(R.id.tvEmptyProduct);
                                    emptyProducts.setVisibility(View.VISIBLE);
                                    fabButton.setVisibility(View.GONE);
                                }
                                dialog.dismiss();
                            }
                        });

                        dialogCancel = (Button) dialog.findViewById(R.id.alertCancel);
                        dialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;

                    case R.id.menu_filter:
                        // Opens the filter screen on top of this one; this activity is not
                        // finished.
                        Intent intent = new Intent(ProductView.this, FilterActivity.class);
                        startActivity(intent);
                        break;
                }
                // Every item, known or not, is reported as handled.
                return true;
            }
        });
        // Takes the primary colour so it matches the toolbar and the floating button.
        reqProducts = (Button) findViewById(R.id.btnRequestProduct);
        reqProducts.setBackgroundColor(Color.rgb(Integer.parseInt(primaryColor[0]), Integer.parseInt(primaryColor[1]), Integer.parseInt(primaryColor[2])));
        requestMode = "chk";
        // Only when loginFlag is "1" does a "chk" request run to decide whether the button shows;
        // otherwise it is hidden. loginFlag must not be null here.
        if (SingletonClass.getinstance().loginFlag.equals("1")) {
            new RequestCat().execute();
        } else {
            reqProducts.setVisibility(View.GONE);
        }
        reqProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to sending the request. Later runs of RequestCat read "req", including
                // how onPostExecute treats the reply.
                requestMode = "req";
                if (SingletonClass.getinstance().loginFlag.equals("1")) {
                    new RequestCat().execute();
                } else {
                    reqProducts.setVisibility(View.GONE);
                }
            }
        });
        // Toggles by fragment tag: if the "grid" fragment is visible, it is replaced by a list
        // tagged "list" and the icon becomes grid; otherwise a grid tagged "grid" comes back. Each
        // replace must use the matching tag, or the toggle stops switching.
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero products, a press only shows the empty message again.
                if (prodCountMatrix != 0) {
                    Fragment current = frgManager.findFragmentByTag("grid");
                    if (current != null && current.isVisible()) {
                        fragment = new ListViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("matrix_count", prodCountMatrix);
                        bundle.putInt("sortIndex", sortPosition);
                        bundle.putString("matrix_mode", matrixMode);
                        bundle.putInt("myc_id", myc_id);
                        bundle.putString("keywords", keywords);
                        fragment.setArguments(bundle);
                        frgTransaction = frgManager.beginTransaction();
                        frgTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.changeView, fragment, "list").commit();
                        fabButton.setFloatingActionButtonDrawable(getResources().getDrawable(R.drawable.ic_grid));
                    } else {
                        fragment = new GridViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("matrix_count", prodCountMatrix);
                        bundle.putInt("sortIndex", sortPosition);
                        bundle.putString("matrix_mode", matrixMode);
                        bundle.putInt("myc_id", myc_id);
                        bundle.putString("keywords", keywords);
                        fragment.setArguments(bundle);
                        frgTransaction = frgManager.beginTransaction();
                        frgTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.changeView, fragment, "grid").commit();
                        fabButton.setFloatingActionButtonDrawable(getResources().getDrawable(R.drawable.ic_list));
                    }
                } else {
                    TextView emptyProducts = (TextView) findViewById(R.id.tvEmptyProduct);
                    emptyProducts.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_view, menu);

        // Every item in the product_view menu needs an icon, because getIcon() is tinted with no
        // null check.
        int color = Color.rgb(Integer.parseInt(secondaryColor[0]), Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2]));
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        filterMenu = menu.findItem(R.id.menu_filter);
        sortMenu = menu.findItem(R.id.menu_sort);
        visiMenu = menu.findItem(R.id.menu_visibility);
        // The matrix_mode check below hides all three in "mycatalogue" and leaves them as set here
        // otherwise. matrixMode must not be null here.
        if (prodCountMatrix <= 0) {
            filterMenu.setVisible(false);
            sortMenu.setVisible(false);
            visiMenu.setVisible(false);
        } else {
            filterMenu.setVisible(true);
            sortMenu.setVisible(true);
            visiMenu.setVisible(true);
        }
        // Example: "mycatalogue" with 20 products hides all three items; "simple" with 0 products
        // is hidden by the first block, and the second block leaves it hidden.
        if (matrixMode.equals("mycatalogue")) {
            filterMenu.setVisible(false);
            sortMenu.setVisible(false);
            visiMenu.setVisible(false);
        } else if (prodCountMatrix > 0) {
            filterMenu.setVisible(true);
            sortMenu.setVisible(true);
            visiMenu.setVisible(true);
        }
        return true;
    }

    /**
     * Returns true without acting on any item. The item actions are coded in the toolbar listener
     * set in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Starts MyService each time the screen returns to the foreground. If the service is already
     * running, Android delivers another start command to it instead of creating a second instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MyService.class);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a modal alert with the given title and message, a warning icon and a single negative
     * button. The status argument is not read.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        // Close button exits the app
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(1);
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Counts products for a keyword query in the current SingletonClass catID. It then finishes
     * this activity and starts a new ProductView with that count in "simple" mode. Its own
     * keywords field hides the activity's field of the same name.
     */
    class FetchProCountTask extends AsyncTask<Void, Void, Integer> {

        private String keywords;
        private Intent intent;

        public FetchProCountTask(String query) {
            this.keywords = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot act on the screen while the count loads.
            pdg = ProgressDialog.show(ProductView.this, "", "Loading...");
            pdg.setCancelable(false);
        }

        @Override
        protected Integer doInBackground(Void... details) {
            int result = 0;
            String mode = "simple";
            // If the task is cancelled first, no network call is made and the count stays 0.
            if (!isCancelled()) {
                net = new NetworkCommunication(ProductView.this);
                // Only mode, catID and keywords carry values; every other parameter of
                // fetchProductCount gets an empty string.
                result = net.fetchProductCount(mode, SingletonClass.getinstance().catID,
                        keywords, "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "");
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer result) {
            Log.d("FetchProductCountTask", "Running");
            // The check avoids dismissing a dialog that is null or already closed.
            if (pdg != null && pdg.isShowing()) {
                pdg.dismiss();
                pdg.cancel();
            }
            if (!isCancelled()) {
                Log.d("In Recieved" , "query : "+keywords);
                // Finishing before startActivity removes the old screen from the back stack. The
                // new instance runs onCreate with the fresh count and no myc_id extra, which
                // defaults to 0. A count of 0 leads to the empty message.
                intent = new Intent(ProductView.this, ProductView.class);
                Log.i("Product Count", result + "");
                intent.putExtra("product_count", result);
                intent.putExtra("matrix_mode", "simple");
                intent.putExtra("keywords", keywords);
                ProductView.this.finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Sends requestMode to the server and acts on the string reply: "0" shows a server problem
     * toast, and "2" shows that more products were requested and hides the button. Any other reply
     * shows the button after a "chk" and hides it after a "req".
     */
    class RequestCat extends AsyncTask<Void, Void, String> {
        private Intent intent;
        /**
         * Starts as an empty string, so a cancelled run returns "" rather than null for the equals
         * checks in onPostExecute.
         */
        private String ack = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdg = ProgressDialog.show(ProductView.this, "", "Loading...");
            pdg.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... details) {
            // A task cancelled before this point skips the network call and returns the empty ack.
            if (!isCancelled()) {
                net = new NetworkCommunication(ProductView.this);
                ack = net.fetchCatRequest(requestMode);
            }
            return ack;
        }

        @Override
        public void onPostExecute(String ack) {
            Log.d("FetchProductCountTask", "Running");
            if (pdg != null && pdg.isShowing()) {
                pdg.dismiss();
                pdg.cancel();
            }
            if (!isCancelled()) {
                if (ack.equals("0")) {
                    Toast.makeText(ProductView.this, "Server Problem", Toast.LENGTH_SHORT).show();
                } else if (ack.equals("2")) {
                    Toast.makeText(ProductView.this, "Requested for more products", Toast.LENGTH_SHORT).show();
                    reqProducts.setVisibility(View.GONE);
                } else {
                    // Example: a "chk" that returns "1" shows the button labelled for more
                    // products, while a "req" that returns "1" hides it.
                    if (requestMode.equals("chk")) {
                        reqProducts.setVisibility(View.VISIBLE);
                        reqProducts.setText("REQUEST FOR MORE PRODUCTS");
                    } else {
                        reqProducts.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
