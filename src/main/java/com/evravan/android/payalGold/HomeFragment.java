/*
 * Builds the home screen. It inflates the layout and starts a background load of home data through
 * NetworkCommunication; when that finishes it binds the branding pager and the category, hot,
 * recommended and recent rows from lists held in SingletonClass. A Handler reruns a Runnable every
 * 3000 ms to move the branding pager; onResume posts it and onPause removes it. A tap on a product
 * row opens FullScreenActivity with the item id and the last of its comma-separated categories. A
 * tap on a category runs FetchProCountTask, which fetches a product count and opens ProductView.
 * Both tasks share the progress dialog field pdg, and onStop cancels a running home load so that
 * onResume can start a new one.
 */
package com.evravan.android.payalGold;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.evravan.android.payalGold.adapters.HotProductAdapter;
import com.evravan.android.payalGold.adapters.RecentProductAdapter;
import com.evravan.android.payalGold.adapters.RecommendedProductAdapter;
import com.evravan.android.payalGold.adapters.SBCatProductAdapter;
import com.evravan.android.payalGold.adapters.ViewPagerAdapter;
import com.evravan.android.payalGold.helpers.DatabaseHandler;
import com.evravan.android.payalGold.helpers.HotProductsInfo;
import com.evravan.android.payalGold.helpers.PopularProductsInfo;
import com.evravan.android.payalGold.helpers.RecommProductsInfo;
import com.evravan.android.payalGold.helpers.ShopByCatInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.NetworkCommunication;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.lucasr.twowayview.TwoWayView;

/**
 * Class generates a view of all the components shown on the Home Screen of the app
 */

public class HomeFragment extends Fragment {

    /**
     * These four collections are copied from SingletonClass in HomeScreenAsynce.onPostExecute and
     * stay null until then. The map-based ones are keyed by the row position as a string, so a tap
     * at position 2 looks up key "2".
     */
    public ArrayList<String> brandingImages;
    public HashMap<String, PopularProductsInfo> popularProductList;
    public HashMap<String, RecommProductsInfo> recommendedProductList;
    public HashMap<String, HotProductsInfo> hotProductList;
    public HashMap<String, ShopByCatInfo> sbcList;
    public String Server = "http://cdn.shop.example/";
    /**
     * Worked out from Server when the fragment is constructed, so a later change to Server does
     * not reach this value.
     */
    public String ImageServer = Server + "public/branding_img/";
    /**
     * Created in HomeScreenAsynce.doInBackground and later used by FetchProCountTask, so it is
     * null until a home load has run its background step.
     */
    public NetworkCommunication net;
    String[] imageText;
    int[] slideImage;
    ViewPager viewPager;
    PagerAdapter adapter;
    Handler handler;
    Runnable runnable;
    /**
     * Shared by both AsyncTasks and by onStop. Each task's onPreExecute stores a new dialog here,
     * and its onPostExecute dismisses whichever dialog the field then holds.
     */
    public ProgressDialog pdg;
    TextView hot;
    TextView category;
    TextView recommend;
    TextView recent;
    TwoWayGridView gvCategories;
    TwoWayView lvHot;
    TwoWayView lvRecommendations;
    TwoWayView lvRecent;
    ScrollView sv;
    public RecentProductAdapter popularAdapterGrid;
    public RecommendedProductAdapter recommAdapterGrid;
    private HotProductAdapter hotAdapterGrid;
    public SBCatProductAdapter sbCatAdapterGrid;
    private TreeMap<String, ArrayList<DatabaseHandler.category>> map;
    private String cat_name;
    private String[] productList;
    private String[] productCatList;
    private CirclePageIndicator indicator;
    private HomeScreenAsynce home;
    private String vMode;
    private String[] keys;
    /**
     * Read once at construction. Indices 0, 1 and 2 are parsed as the red, green and blue parts of
     * a colour, as the indicator setup below does with secondaryColor.
     */
    String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
    String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
    String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves the fragment manager to add the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        sv = (ScrollView) view.findViewById(R.id.homeScrollView);

        hot = (TextView) view.findViewById(R.id.bannerHot);
        category = (TextView) view.findViewById(R.id.bannerCategory);
        recommend = (TextView) view.findViewById(R.id.bannerRecommend);
        recent = (TextView) view.findViewById(R.id.bannerRecent);

        //Initializing Homescreen Asynce
        home = new HomeScreenAsynce();
        // onPreExecute runs at once on this thread and shows the dialog. onPostExecute is posted
        // to the main thread, so it cannot run until this method returns, by which time the row
        // views found below are assigned.
        home.execute();

        imageText = new String[]{
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8"};

        slideImage = new int[]{
                R.drawable.slide,
                R.drawable.slide1,
                R.drawable.slide2,
                R.drawable.slide3,
                R.drawable.slide4,
                R.drawable.slide5,
                R.drawable.slide6,
                R.drawable.slide7};

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((MainActivity) getActivity()).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Log.i("Screen Size", String.valueOf(width) + " x " + String.valueOf(height));

        // The pager takes the full screen width and half its height, so a 1080 x 1920 display
        // gives a 1080 x 960 pager.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, height / 2);
        viewPager.setLayoutParams(layoutParams);

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // A colour entry that is not a number, or an array shorter than three, throws here. The
        // exception is only printed, and the indicator keeps its default fill colour.
        try {
            indicator.setFillColor(Color.rgb(Integer.parseInt(secondaryColor[0]),
                    Integer.parseInt(secondaryColor[1]), Integer.parseInt(secondaryColor[2])));
        } catch (Exception e) {
            e.printStackTrace();
        }


        //ViewPager Handler
        handler = new Handler();
        // This Runnable is only built here. onResume makes the first post, which starts the slide
        // loop.
        runnable = new Runnable() {
            private int position;
            public void run() {
                // The position field lives as long as this Runnable. Each tick moves one page past
                // the current item. Once a tick has asked for 8, or for a page past the last one
                // loaded, the next tick wraps to 0. So after the pager shows its last page, it
                // takes two ticks to return to the first slide.
                if (position >= 8 || adapter != null && position >= adapter.getCount()) {
                    position = 0;
                } else {
                    position = viewPager.getCurrentItem() + 1;
                }
                viewPager.setCurrentItem(position, true);
                // The Runnable posts itself again, so one post from onResume keeps it cycling
                // every 3000 ms until onPause removes it.
                handler.postDelayed(runnable, 3000);
            }
        };

        productList = getResources().getStringArray(R.array.SubArrayEg);

        //Hot Products
        lvHot = (TwoWayView) view.findViewById(R.id.twoWayHot);
        lvHot.setItemMargin(5);
        lvHot.setHorizontalScrollBarEnabled(false);
        lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                // The tapped position is turned into a string key for the map, and the category
                // sent is the last comma-separated entry. For example, "3,12,45" sends "45". A
                // value with no comma is sent whole.
                String itemid = hotProductList.get(Integer.toString(position)).id;
                String[] cate = hotProductList.get(Integer.toString(position)).categories.split(",");
                String categories = cate[cate.length-1];

                Log.d("In Home Hot", "categories ::" + categories + "\n itemid :: " + itemid);
                intent.putExtra("mode", "home");
                intent.putExtra("itemid", itemid);
                intent.putExtra("category", categories);
                startActivity(intent);
            }
        });

        //Shop By Categories
        gvCategories = (TwoWayGridView) view.findViewById(R.id.twoWayByCategories);
        gvCategories.setHorizontalScrollBarEnabled(false);
        gvCategories.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
                // The id must parse as an integer, because FetchProCountTask calls
                // Integer.parseInt on it in its constructor, on the main thread.
                String catId = sbcList.get(Integer.toString(position)).id;
                String name = sbcList.get(Integer.toString(position)).name;

                FetchProCountTask prodCount = new FetchProCountTask(catId);
                prodCount.execute();
            }
        });

        //Recommended Products
        vMode = getArguments().getString("visibilityMode");
        lvRecommendations = (TwoWayView) view.findViewById(R.id.twoWayByRecommended);
        lvRecommendations.setItemMargin(5);
        lvRecommendations.setHorizontalScrollBarEnabled(false);
        lvRecommendations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                // Same lookup as the hot row, but against recommendedProductList.
                String itemid = recommendedProductList.get(Integer.toString(position)).id;
                String[] cate = recommendedProductList.get(Integer.toString(position)).categories.split(",");
                String categories = cate[cate.length-1];

                Log.d("In Home Recommended", "categories ::" + categories + "\n itemid :: " + itemid);
                intent.putExtra("mode", "home");
                intent.putExtra("itemid", itemid);
                intent.putExtra("category", categories);
                startActivity(intent);

            }
        });

        //Recent Products
        lvRecent = (TwoWayView) view.findViewById(R.id.twoWayRecents);
        lvRecent.setItemMargin(5);
        lvRecent.setHorizontalScrollBarEnabled(false);
        lvRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                // The recent row is backed by popularProductList, the same map given to
                // RecentProductAdapter in onPostExecute, so positions match its entries.
                String itemid = popularProductList.get(Integer.toString(position)).id;
                String[] cate = popularProductList.get(Integer.toString(position)).categories.split(",");
                String categories = cate[cate.length-1];

                Log.d("In Home Popular", "categories ::" + categories + "\n itemid :: " + itemid);
                intent.putExtra("mode", "home");
                intent.putExtra("itemid", itemid);
                intent.putExtra("category", categories);
                startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This removes every pending post of the slide Runnable, so no page change happens while
        // the fragment is paused.
        if(handler!=null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onCreateView having created handler and runnable. Because onPause removed
        // the earlier post, only one loop runs after resuming.
        handler.postDelayed(runnable, 3000);
        // A home load cancelled at onStop runs again.
        if (home.isCancelled()) {
            home = new HomeScreenAsynce();
            home.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("In HomeFragment", "HomeScreenAsynce Status :: " + home.getStatus().toString());
        // Only a task in the RUNNING state is cancelled. A task that is still pending or has
        // finished is left as it is.
        if (home != null && home.getStatus() == AsyncTask.Status.RUNNING) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the home lists
            // are not bound after onStop, and its dialog is dismissed here.
            home.cancel(true);
            pdg.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        // Shows a dialog with a title, a message and a single Close button that dismisses it. The
        // status argument is not read.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Background Async Task to fetch the product count of a category and open the product view
     */
    class FetchProCountTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Parsed from the category id string when the task is built, and sent as the numeric
         * category to the count request.
         */
        private int fCat_id;

        public FetchProCountTask(String catId) {
            this.fCat_id = Integer.parseInt(catId);
        }

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
            // it.
            pdg = ProgressDialog.show((MainActivity) getActivity(), "", "Loading...");
            pdg.setCancelable(false);
        }

        /**
         * getting the product count of the category
         */
        protected Integer doInBackground(Void... args) {

            int count = 0;
            String catMode = "simple";
            if (!isCancelled()) {
                // Asks for the count in "simple" mode for this category, with null and empty
                // strings for every other argument. It also records the category id in
                // SingletonClass.catID.
                count = net.fetchProductCount(catMode, fCat_id, null, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                SingletonClass.getinstance().catID = fCat_id;
            }

            // This is 0 if the task was cancelled before the request ran.
            return count;
        }

        /**
         * After completing Background tasks dismiss dialog
         */
        @Override
        public void onPostExecute(Integer result) {

            // dismiss progress dialog
            Log.d("FetchProductCountTask", "Running");

            // The dialog is dismissed whether or not the task was cancelled, so it is never left
            // on screen.
            if (pdg != null && pdg.isShowing()) {
                pdg.dismiss();
                pdg.cancel();
            }

            if (!isCancelled()) {
                // ProductView gets the fetched count and the same "simple" mode that was used for
                // the count request.
                Intent intent = new Intent((MainActivity) getActivity(), ProductView.class);
                Log.i("Product Count", result + "");

                intent.putExtra("product_count", result);
                intent.putExtra("matrix_mode", "simple");
                startActivity(intent);
            }
        }
    }

    class HomeScreenAsynce extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the home screen stays behind this dialog until the load ends or
            // onStop dismisses it.
            pdg = ProgressDialog.show((MainActivity) getActivity(), "", "Loading...");
            pdg.setCancelable(false);
        }

        protected Void doInBackground(Void... arg0) {

            if (!isCancelled()) {
                // A new NetworkCommunication is created on each home load, replacing the one
                // FetchProCountTask uses.
                net = new NetworkCommunication(getActivity());
                net.fetchHomeScreen();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            super.onPostExecute(arg);
            Log.d("FetchHomescreenTask", "Running");

            if (pdg != null && pdg.isShowing()) {
                pdg.dismiss();
                pdg.cancel();
            }

            if (!isCancelled()) {

                // These lists are read from SingletonClass after fetchHomeScreen has returned, so
                // every row is bound from the same fetch.
                brandingImages = SingletonClass.getinstance().brandingImages;
                Log.d("In Home", "Branding List :: " + brandingImages);

                // Once this adapter is set, the slide Runnable's wrap check uses its count as the
                // page limit.
                adapter = new ViewPagerAdapter(getActivity(), brandingImages);
                viewPager.setAdapter(adapter);
                // The pager has its adapter before the indicator is attached, so the indicator can
                // read the page count.
                indicator.setViewPager(viewPager);

                sbcList = SingletonClass.getinstance().sbCatList;
                // With no categories, the header and grid are hidden. Otherwise the count is added
                // to the header, so six categories add " (6)".
                if (!sbcList.isEmpty()) {
                    sbCatAdapterGrid = new SBCatProductAdapter((MainActivity) getActivity(), sbcList, gvCategories.getId());
                    gvCategories.setAdapter(sbCatAdapterGrid);
                    sbCatAdapterGrid.notifyDataSetChanged();
                    category.append(" (" + sbcList.size() + ")");
                } else {
                    category.setVisibility(View.GONE);
                    gvCategories.setVisibility(View.GONE);
                }

                // Unlike the categories, the hot, recommended and recent rows are bound without an
                // empty check. An empty map gives an empty row whose header stays visible.
                hotProductList = SingletonClass.getinstance().hotProducts;
                hotAdapterGrid = new HotProductAdapter(getActivity(), hotProductList, lvHot.getId());
                lvHot.setAdapter(hotAdapterGrid);
                recommendedProductList = SingletonClass.getinstance().RecommProducts;
                recommAdapterGrid = new RecommendedProductAdapter(getActivity(), recommendedProductList, lvRecommendations.getId());
                lvRecommendations.setAdapter(recommAdapterGrid);
                popularProductList = SingletonClass.getinstance().popularProducts;
                popularAdapterGrid = new RecentProductAdapter(getActivity(), popularProductList, lvRecent.getId());
                lvRecent.setAdapter(popularAdapterGrid);
            }
        }
    }
}
