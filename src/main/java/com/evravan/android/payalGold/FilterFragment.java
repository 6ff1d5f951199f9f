/*
 * Presents a two-level filter screen: a list of filter names and, for the picked name, either one
 * range bar or three visibility radio buttons. onCreateView binds the views, colours each range
 * bar and starts FilterParamsAsync, which sends the filter bounds stored in SingletonClass to
 * NetworkCommunication and gets back the min and max of each attribute. onPostExecute keeps the
 * first result in filterRanges, lists only attributes whose span is wide enough, and opens the
 * first entry. setSubMenu shows the matching control and writes every pin or radio change back to
 * SingletonClass, where the next request reads it. Range entries appear only after the request has
 * finished, so setSubMenu reads filterRanges only once it is set.
 */
package com.evravan.android.payalGold;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.evravan.android.payalGold.adapters.CustomFilterMenuAdapter;
import com.evravan.android.payalGold.adapters.CustomFilterSubMenuVisibilityAdapter;
import com.evravan.android.payalGold.helpers.FilterProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment holding the filter menu and its sub-panel. Its state lives partly in its own fields and
 * partly in SingletonClass, from which the range request reads its bounds.
 */
public class FilterFragment extends Fragment {
    /**
     * One RangeBar per numeric attribute, ten in all; setSubMenu makes at most one of them visible
     * at a time.
     */
    private RangeBar rangebarNetWt,rangebarGrossWt, rangebarDiaCTS, rangebarDiaWt, rangebarDiaAmt, rangebarStoneCTS, rangebarStoneWt, rangebarStoneAmt, rangebarSize, rangebarPcs;
    /**
     * range shows the pins picked so far as text; fromRange and toRange show the server's min and
     * max for the attribute that is open.
     */
    private TextView range, fromRange, toRange;
    /**
     * Pin values last picked in this fragment, kept as the strings the RangeBar reports. An empty
     * string means nothing was picked here yet, and setSubMenu then leaves the range text alone.
     * The amount pairs carry a consumer infix here, while the matching FilterProductInfo fields do
     * not.
     */
    String gross_wt_min = "", gross_wt_max = "", net_wt_min = "", net_wt_max = "", diamond_weight_min = "", diamond_weight_max = "", diamond_carat_min = "", diamond_carat_max = "",
            diamond_amount_consumer_min = "", diamond_amount_consumer_max = "", stone_weight_min = "", stone_weight_max = "", stone_carat_min = "", stone_carat_max = "",
            stone_amount_consumer_min = "", stone_amount_consumer_max = "", size_min = "", size_max = "", pcs_min = "", pcs_max = "";
    /**
     * Radio group shown only by the Visibility entry; its three buttons map to
     * SingletonClass.showAvailable values 0, 1 and 2.
     */
    private RadioGroup visibility;
    private RadioButton all, available, intransit;
    private List<String> subMenuListItems;
    /**
     * Menu entries built by onPostExecute. The list is empty until the range request returns, and
     * entries are shown in the order they are added.
     */
    private List<DrawerItem> menuListItems;
    /**
     * First element of the range request result. It stays null until onPostExecute runs, and the
     * range branches of setSubMenu read their min and max strings from it.
     */
    FilterProductInfo filterRanges;
    /**
     * Whole result of the last request, assigned on the background thread inside doInBackground.
     */
    public ArrayList<FilterProductInfo> filterRangesList;
    CustomFilterMenuAdapter filterMenuAdapter;
    CustomFilterSubMenuVisibilityAdapter filterSubMenuVisibleAdapter;
    ListView filterMenu;
    RelativeLayout filterSubMenu;
    NetworkCommunication net;
    /**
     * Range request, started once per onCreateView and cancelled in onDestroyView.
     */
    FilterParamsAsync filterParams;
    /**
     * Index of the last clicked menu row; only the click listener sets it.
     */
    protected int listPosition;

    /**
     * Theme colours are read once, when the fragment object is created. tertiaryColor must hold at least
     * three integer strings, used as red, green and blue.
     */
    String[] primaryColor = SingletonClass.getinstance().fetchPrimaryColor();
    String[] secondaryColor = SingletonClass.getinstance().fetchSecondaryColor();
    String[] tertiaryColor = SingletonClass.getinstance().fetchTertiaryColor();
    String[] sideBarBackgroundColor = SingletonClass.getinstance().fetchSideBarBackgroundColor();

    /**
     * Inflates the layout, binds the views, applies the tertiary colour to each range bar and
     * starts the range request before returning. The adapter set here wraps the still empty
     * menuListItems; onPostExecute later fills that list and sets a new adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_filter_view, container, false);
        filterMenu = (ListView) view.findViewById(R.id.filterMenuList);
        filterSubMenu =(RelativeLayout)view.findViewById(R.id.filterSubMenuList);
        // These two fields are declared further down the class but must be bound here, before any
        // setSubMenu call uses them.
        seekBarSubMenu = (RelativeLayout) view.findViewById(R.id.seekBarSubMenu);
        seekLayoutTitle = (TextView) view.findViewById(R.id.seekbarTitle);
        rangebarNetWt = (RangeBar) view.findViewById(R.id.rangebarNetWt);
        // Each bar gets its own try block. An exception here, from a missing array element, a
        // non-integer string or a missing view, only prints a stack trace and leaves this bar in
        // its default colours; the next bar is still tried. Example: a tertiaryColor of
        // {"10","20","30"} gives Color.rgb(10, 20, 30) for the line, the pin and the selector
        // alike.
        try {
            rangebarNetWt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarNetWt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarNetWt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Same colouring as the net weight bar, applied to the gross weight bar.
        rangebarGrossWt = (RangeBar) view.findViewById(R.id.rangebarGrossWt);
        try {
            rangebarGrossWt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarGrossWt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarGrossWt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarDiaCTS = (RangeBar) view.findViewById(R.id.rangebarDiaCTS);
        try {
            rangebarDiaCTS.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaCTS.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaCTS.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarDiaWt = (RangeBar) view.findViewById(R.id.rangebarDiaWt);
        try {
            rangebarDiaWt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaWt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaWt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarDiaAmt = (RangeBar) view.findViewById(R.id.rangebarDiaAmt);
        try {
            rangebarDiaAmt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaAmt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarDiaAmt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        // The stone bars are coloured the same way as the diamond bars above.
        rangebarStoneCTS = (RangeBar) view.findViewById(R.id.rangebarStoneCTS);
        try {
            rangebarStoneCTS.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneCTS.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneCTS.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarStoneWt = (RangeBar) view.findViewById(R.id.rangebarStoneWt);
        try {
            rangebarStoneWt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneWt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneWt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarStoneAmt = (RangeBar) view.findViewById(R.id.rangebarStoneAmt);
        try {
            rangebarStoneAmt.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneAmt.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarStoneAmt.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        // The size bar gets the same colours; its tick interval is set later, in setSubMenu.
        rangebarSize = (RangeBar) view.findViewById(R.id.rangebarSize);
        try {
            rangebarSize.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarSize.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarSize.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }
        rangebarPcs = (RangeBar) view.findViewById(R.id.rangebarPcs);
        try {
            rangebarPcs.setConnectingLineColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarPcs.setPinColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
            rangebarPcs.setSelectorColor(Color.rgb(Integer.parseInt(tertiaryColor[0]), Integer.parseInt(tertiaryColor[1]), Integer.parseInt(tertiaryColor[2])));
        }catch(Exception e){
            e.printStackTrace();
        }

        // These three labels are shared by every range attribute, and each setSubMenu call
        // overwrites them for the attribute it opens.
        range = (TextView) view.findViewById(R.id.rangeValue);
        fromRange = (TextView) view.findViewById(R.id.tvFromRange);
        toRange = (TextView) view.findViewById(R.id.tvToRange);

        // List of Filter Menu items
        menuListItems = new ArrayList<>();
        // Built with the hosting activity as context; the background task uses it to send the
        // request.
        net = new NetworkCommunication(getActivity());
        // A new task is created for each view because an AsyncTask instance can be executed only
        // once.
        filterParams = new FilterParamsAsync();
        // SERIAL_EXECUTOR runs queued tasks one at a time in submission order, so this request
        // never overlaps other tasks on that executor.
        filterParams.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        // The cast requires the host activity to be a FilterActivity; any other host throws a
        // ClassCastException here.
        filterMenuAdapter = new CustomFilterMenuAdapter((FilterActivity) getActivity(), R.layout.filter_menu, menuListItems);
        // Setting the adapter to the listView
        filterMenu.setAdapter(filterMenuAdapter);
        // Selecting a row marks it checked, reveals the sub-panel, stores the row index and passes
        // the row's label to setSubMenu, which picks the control to show.
        filterMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                filterMenu.setItemChecked(position, true);
                // The sub-panel is shown first; the range branches of setSubMenu hide it again, so
                // only the Visibility entry leaves it showing.
                filterSubMenu.setVisibility(View.VISIBLE);
                listPosition = position;

                    // The label is the string onPostExecute gave the DrawerItem, and setSubMenu
                    // compares it ignoring case, so "Net Wt" matches "net wt".
                    setSubMenu(menuListItems.get(position).ItemName);



            }
        });


        // Bound here without listeners; setSubMenu attaches them when Visibility is opened.
        visibility = (RadioGroup) view.findViewById(R.id.rgVisibility);
        all = (RadioButton) view.findViewById(R.id.rbAll);
        available = (RadioButton) view.findViewById(R.id.rbAvailable);
        intransit = (RadioButton) view.findViewById(R.id.rbInTransit);


        return view;
    }

    /**
     * cancel(true) may interrupt doInBackground, and it makes AsyncTask call onCancelled instead
     * of onPostExecute, so the menu is not rebuilt on views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ranges request ends with the views it fills.
        filterParams.cancel(true);
    }

    /**
     * Bound in onCreateView: the pane holding the range bars, and its title label.
     */
    private RelativeLayout seekBarSubMenu;
    private TextView seekLayoutTitle;

    /**
     * Shows the control for one menu label, matched ignoring case. Visibility shows the radio
     * group. Each range label shows its bar with the server's bounds, or a no-filter title when
     * that max is not above 0. A label that matches no branch changes nothing. Each call attaches
     * new listeners, which replace those from an earlier call on the same views.
     */
    private void setSubMenu(String itemName) {
        // Hides the range pane and shows the radio group inside the sub-panel.
        if (itemName.equalsIgnoreCase("visibility")){
            seekBarSubMenu.setVisibility(View.GONE);
            filterSubMenu.setVisibility(View.VISIBLE);
            visibility.setVisibility(View.VISIBLE);
            // Read from SingletonClass so the checked button reflects the last stored choice, not
            // just one made in this fragment.
            int visi = SingletonClass.getinstance().showAvailable;

            Log.i("In Fliter SubMenu ", "Visibility :: " + visi);

            // A showAvailable of 0 checks All and 1 checks Available. Any other value, including
            // the 2 that In Transit writes, checks In Transit.
            if (visi == 0) {
                all.setChecked(true);
            } else if (visi == 1) {
                available.setChecked(true);
            } else {
                intransit.setChecked(true);
            }


            // The listeners are attached after the check is restored, so on the first call the
            // restore writes nothing back. When a sibling is checked, the RadioGroup unchecks this
            // button and the listener is called with isChecked false, which it ignores.
            all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.i("In Fliter SubMenu ", "CheckBox Selected :: All");
                        // Only the All button writes showAll. Available and In Transit change
                        // showAvailable alone, so a showAll of 1 set earlier by All stays when
                        // Available is picked next.
                        SingletonClass.getinstance().showAll = 1;
                        SingletonClass.getinstance().showAvailable = 0;
                    }

                }
            });

            available.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.i("In Fliter SubMenu ", "CheckBox Selected :: Available");
                        SingletonClass.getinstance().showAvailable = 1;
                    }

                }
            });



            intransit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.i("In Fliter SubMenu ", "CheckBox Selected :: In Transit");
                        // A value of 2 marks In Transit, as in ProductView's visibility dialog; the
                        // restore above maps every value other than 0 and 1 to this button.
                        SingletonClass.getinstance().showAvailable = 2;
                    }

                }
            });
        }

        else if (itemName.equalsIgnoreCase("net wt")) { // Net Weight
            // Range branches hide the radio sub-panel that the click listener showed.
            filterSubMenu.setVisibility(View.GONE);
            // A max of 0 or less shows the no-filter title instead of a bar. When reached from the
            // menu, this entry exists only because onPostExecute found this max above 0 and more
            // than 2 above the min, so the else branch is the one normally taken.
            if(Float.parseFloat(filterRanges.net_wt_max) <= 0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                // Exactly one bar is made VISIBLE. The others become INVISIBLE, which keeps their
                // layout space, so the pane keeps its size between attributes.
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.VISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Net Weight Range: ");
                if (filterRanges != null) {
                    // Logs the pins picked in this fragment, not the server's bounds.
                    Log.i("Ranges", "Net Wt :: Min = " + net_wt_min + " Max = " + net_wt_max);
                    // The labels show the bounds exactly as the server sent them, unformatted.
                    fromRange.setText(filterRanges.net_wt_min);
                    toRange.setText(filterRanges.net_wt_max);

                    // Logs the parsed bounds under an empty tag before they are applied to the
                    // bar.
                    Log.d("", "TickCount :: " + Float.parseFloat(filterRanges.net_wt_min));
                    Log.d("", "TickCount :: " + Float.parseFloat(filterRanges.net_wt_max));
                    // Example: bounds "1.5" and "12" give a bar that runs from tick 1.5 to tick
                    // 12.
                    float tickStart = Float.parseFloat(filterRanges.net_wt_min);
                    float tickEnd = Float.parseFloat(filterRanges.net_wt_max);
                    rangebarNetWt.setTickStart(tickStart);
                    rangebarNetWt.setTickEnd(tickEnd);

                    // Restores the text of an earlier pick when either pin value is set. Otherwise
                    // range keeps whatever text the previously opened attribute left in it.
                    if (!net_wt_min.isEmpty() || !net_wt_max.isEmpty()) {
                        range.setText("Net wt From = " + net_wt_min + " \nNet wt To = " + net_wt_max);
                    }
                }
                rangebarNetWt.refreshDrawableState();
                // Replaces any listener from an earlier visit. Each pin move stores both values as
                // strings in this fragment and in SingletonClass, where the next FilterParamsAsync
                // run reads them, and then updates the range text.
                rangebarNetWt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        net_wt_min = leftPinValue;
                        net_wt_max = rightPinValue;

                        // Both ends are written together, so the stored pair comes from a single
                        // move.
                        SingletonClass.getinstance().filter_netwt_min = net_wt_min;
                        SingletonClass.getinstance().filter_netwt_max = net_wt_max;

                        range.setText("Net wt From = " + leftPinValue + " \nNet wt To = " + rightPinValue);
                    }
                });
            }
        }

        else if (itemName.equalsIgnoreCase("gross wt")) { // Gross Weight
            // Same flow as net weight, using the gross weight bounds and bar.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.gross_wt_max) <= 0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.VISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Gross Weight Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Gross Wt :: Min = " + gross_wt_min + " Max = " + gross_wt_max);
                    fromRange.setText(filterRanges.gross_wt_min);
                    toRange.setText(filterRanges.gross_wt_max);

                    // Example: gross bounds "2" and "40.5" give a bar from 2 to 40.5.
                    float tickStart = Float.parseFloat(filterRanges.gross_wt_min);
                    float tickEnd = Float.parseFloat(filterRanges.gross_wt_max);
                    rangebarGrossWt.setTickStart(tickStart);
                    rangebarGrossWt.setTickEnd(tickEnd);

                    if (!gross_wt_min.isEmpty() || !gross_wt_max.isEmpty()) {
                        range.setText("Gross wt From = " + gross_wt_min + " \nGross wt To = " + gross_wt_max);
                    }
                }
                rangebarGrossWt.refreshDrawableState();
                rangebarGrossWt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        gross_wt_min = leftPinValue;
                        gross_wt_max = rightPinValue;

                        SingletonClass.getinstance().filter_grosswt_min = gross_wt_min;
                        SingletonClass.getinstance().filter_grosswt_max = gross_wt_max;

                        range.setText("Gross wt From = " + leftPinValue + " \nGross wt To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("diamond cts")) { // Diamond CTS
            // Same flow, for diamond carats, read from the diamond_carat fields of filterRanges.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.diamond_carat_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.VISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Diamond CTS Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Dia Cts :: Min = " + diamond_carat_min + " Max = " + diamond_carat_max);
                    fromRange.setText(filterRanges.diamond_carat_min);
                    toRange.setText(filterRanges.diamond_carat_max);

                    float tickStart = Float.parseFloat(filterRanges.diamond_carat_min);
                    float tickEnd = Float.parseFloat(filterRanges.diamond_carat_max);
                    rangebarDiaCTS.setTickStart(tickStart);
                    rangebarDiaCTS.setTickEnd(tickEnd);

                    if (!diamond_carat_min.isEmpty() || !diamond_carat_max.isEmpty()) {
                        range.setText("Diamond CTS From = " + diamond_carat_min + " \nDiamond CTS To = " + diamond_carat_max);
                    }
                }
                rangebarDiaCTS.refreshDrawableState();
                rangebarDiaCTS.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        diamond_carat_min = leftPinValue;
                        diamond_carat_max = rightPinValue;

                        SingletonClass.getinstance().filter_diaCts_min = diamond_carat_min;
                        SingletonClass.getinstance().filter_diaCts_max = diamond_carat_max;

                        range.setText("Diamond CTS From = " + leftPinValue + " \nDiamond CTS To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("diamond wt")) { // Diamond Weight
            // Same flow, for diamond weight, read from the diamond_weight fields.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.diamond_weight_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.VISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Diamond Weight Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Dia Wt :: Min = " + diamond_weight_min + " Max = " + diamond_weight_max);
                    fromRange.setText(filterRanges.diamond_weight_min);
                    toRange.setText(filterRanges.diamond_weight_max);

                    float tickStart = Float.parseFloat(filterRanges.diamond_weight_min);
                    float tickEnd = Float.parseFloat(filterRanges.diamond_weight_max);
                    rangebarDiaWt.setTickStart(tickStart);
                    rangebarDiaWt.setTickEnd(tickEnd);

                    if (!diamond_weight_min.isEmpty() || !diamond_weight_max.isEmpty()) {
                        range.setText("Diamond wt From = " + diamond_weight_min + " \nDiamond wt To = " + diamond_weight_max);
                    }
                }
                rangebarDiaWt.refreshDrawableState();
                rangebarDiaWt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        diamond_weight_min = leftPinValue;
                        diamond_weight_max = rightPinValue;

                        SingletonClass.getinstance().filter_diawt_min = diamond_weight_min;
                        SingletonClass.getinstance().filter_diawt_max = diamond_weight_max;

                        range.setText("Diamond wt From = " + leftPinValue + " \nDiamond wt To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("diamond amt")) { // Diamond Amount
            // Same flow, for diamond amount. The bounds come from diamond_amount_min and
            // diamond_amount_max, while the picks are kept in the diamond_amount_consumer fields.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.diamond_amount_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.VISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Diamond Amount Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Diamond Amount :: Min = " + diamond_amount_consumer_min + " Max = " + diamond_amount_consumer_max);
                    fromRange.setText(filterRanges.diamond_amount_min);
                    toRange.setText(filterRanges.diamond_amount_max);

                    float tickStart = Float.parseFloat(filterRanges.diamond_amount_min);
                    float tickEnd = Float.parseFloat(filterRanges.diamond_amount_max);
                    rangebarDiaAmt.setTickStart(tickStart);
                    rangebarDiaAmt.setTickEnd(tickEnd);

                    if (!diamond_amount_consumer_min.isEmpty() || !diamond_amount_consumer_max.isEmpty()) {
                        range.setText("Diamond Amt From = " + diamond_amount_consumer_min + " \nDiamond Amt To = " + diamond_amount_consumer_max);
                    }
                }
                rangebarDiaAmt.refreshDrawableState();
                rangebarDiaAmt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        diamond_amount_consumer_min = leftPinValue;
                        diamond_amount_consumer_max = rightPinValue;

                        // Written to filter_diaAmt_min and filter_diaAmt_max, the names that
                        // doInBackground passes to the request.
                        SingletonClass.getinstance().filter_diaAmt_min = diamond_amount_consumer_min;
                        SingletonClass.getinstance().filter_diaAmt_max = diamond_amount_consumer_max;

                        range.setText("Diamond Amt From = " + leftPinValue + " \nDiamond Amt To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("stone cts")) { // Stone CTS
            // Same flow, for stone carats.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.stone_carat_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.VISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Stone CTS Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Stone CTS :: Min = " + stone_carat_min + " Max = " + stone_carat_max);
                    fromRange.setText(filterRanges.stone_carat_min);
                    toRange.setText(filterRanges.stone_carat_max);

                    float tickStart = Float.parseFloat(filterRanges.stone_carat_min);
                    float tickEnd = Float.parseFloat(filterRanges.stone_carat_max);
                    rangebarStoneCTS.setTickStart(tickStart);
                    rangebarStoneCTS.setTickEnd(tickEnd);

                    if (!stone_carat_min.isEmpty() || !stone_carat_max.isEmpty()) {
                        range.setText("Stone CTS From = " + stone_carat_min + " \nStone CTS To = " + stone_carat_max);
                    }
                }
                rangebarStoneCTS.refreshDrawableState();
                rangebarStoneCTS.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        stone_carat_min = leftPinValue;
                        stone_carat_max = rightPinValue;

                        SingletonClass.getinstance().filter_stoneCts_min = stone_carat_min;
                        SingletonClass.getinstance().filter_stoneCts_max = stone_carat_max;

                        range.setText("Stone CTS From = " + leftPinValue + " \nStone CTS To = " + rightPinValue);
                    }
                });

            }

        }

        else if (itemName.equalsIgnoreCase("stone wt")) { // Stone Wt
            // Same flow, for stone weight.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.stone_weight_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.VISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Stone Weight Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Stone Wt :: Min = " + stone_weight_min + " Max = " + stone_weight_max);
                    fromRange.setText(filterRanges.stone_weight_min);
                    toRange.setText(filterRanges.stone_weight_max);

                    float tickStart = Float.parseFloat(filterRanges.stone_weight_min);
                    float tickEnd = Float.parseFloat(filterRanges.stone_weight_max);
                    rangebarStoneWt.setTickStart(tickStart);
                    rangebarStoneWt.setTickEnd(tickEnd);

                    if (!stone_weight_min.isEmpty() || !stone_weight_max.isEmpty()) {
                        range.setText("Stone wt From = " + stone_weight_min + " \nStone wt To = " + stone_weight_max);
                    }
                }
                rangebarStoneWt.refreshDrawableState();
                rangebarStoneWt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        stone_weight_min = leftPinValue;
                        stone_weight_max = rightPinValue;

                        SingletonClass.getinstance().filter_stonewt_min = stone_weight_min;
                        SingletonClass.getinstance().filter_stonewt_max = stone_weight_max;

                        range.setText("Stone wt From = " + leftPinValue + " \nStone wt To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("stone amt")) { // Stone Amount
            // Same flow, for stone amount; as with diamonds, the picks are kept in the consumer
            // fields.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.stone_amount_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.VISIBLE);
                rangebarSize.setVisibility(View.INVISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Stone Amount Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Stone Amt :: Min = " + stone_amount_consumer_min + " Max = " + stone_amount_consumer_max);
                    fromRange.setText(filterRanges.stone_amount_min);
                    toRange.setText(filterRanges.stone_amount_max);

                    float tickStart = Float.parseFloat(filterRanges.stone_amount_min);
                    float tickEnd = Float.parseFloat(filterRanges.stone_amount_max);
                    rangebarStoneAmt.setTickStart(tickStart);
                    rangebarStoneAmt.setTickEnd(tickEnd);

                    if (!stone_amount_consumer_min.isEmpty() || !stone_amount_consumer_max.isEmpty()) {
                        range.setText("Stone Amt  From = " + stone_amount_consumer_min + " \nStone Amt  To = " + stone_amount_consumer_max);
                    }
                }
                rangebarStoneAmt.refreshDrawableState();
                rangebarStoneAmt.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        stone_amount_consumer_min = leftPinValue;
                        stone_amount_consumer_max = rightPinValue;

                        SingletonClass.getinstance().filter_stoneAmt_min = stone_amount_consumer_min;
                        // The max is stored in filter_StoneAmt_max, with a capital S, which is the
                        // name doInBackground reads.
                        SingletonClass.getinstance().filter_StoneAmt_max = stone_amount_consumer_max;

                        range.setText("Stone Amt From = " + leftPinValue + " \nStone Amt To = " + rightPinValue);
                    }
                });
            }

        }

        else if (itemName.equalsIgnoreCase("size")) { // Size
            // Size follows the same flow, with one extra step: it sets a tick interval after the
            // bounds.
            filterSubMenu.setVisibility(View.GONE);
            if(Float.parseFloat(filterRanges.size_max)<=0) {
                seekLayoutTitle.setText("No Filter Available");
                seekBarSubMenu.setVisibility(View.INVISIBLE);
            } else {
                seekBarSubMenu.setVisibility(View.VISIBLE);
                rangebarNetWt.setVisibility(View.INVISIBLE);
                rangebarGrossWt.setVisibility(View.INVISIBLE);
                rangebarDiaCTS.setVisibility(View.INVISIBLE);
                rangebarDiaWt.setVisibility(View.INVISIBLE);
                rangebarDiaAmt.setVisibility(View.INVISIBLE);
                rangebarStoneCTS.setVisibility(View.INVISIBLE);
                rangebarStoneWt.setVisibility(View.INVISIBLE);
                rangebarStoneAmt.setVisibility(View.INVISIBLE);
                rangebarSize.setVisibility(View.VISIBLE);
                rangebarPcs.setVisibility(View.INVISIBLE);
                seekLayoutTitle.setText("Select Size Range: ");
                if (filterRanges != null) {
                    Log.i("Ranges", "Size :: Min = " + size_min + " Max = " + size_max);
                    fromRange.setText(filterRanges.size_min);
                    toRange.setText(filterRanges.size_max);

                    float tickStart = Float.parseFloat(filterRanges.size_min);
                    float tickEnd = Float.parseFloat(filterRanges.size_max);
                    rangebarSize.setTickStart(tickStart);
                    rangebarSize.setTickEnd(tickEnd);
                    // Ticks are 0.01 apart. Example: bounds 2.0 and 2.5 give 50 steps of 0.01
                    // between 2.00 and 2.50.
                    rangebarSize.setTickInterval(0.01f);

                    if (!size_min.isEmpty() || !size_max.isEmpty()) {
                        range.setText("Size From = " + size_min + " \nSize To = " + size_max);
                    }
                }
                rangebarSize.refreshDrawableState();
                rangebarSize.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                    @Override
                    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                      int rightPinIndex, String leftPinValue, String rightPinValue) {
                        size_min = leftPinValue;
                        size_max = rightPinValue;

                        SingletonClass.getinstance().filter_size_min = size_min;
                        SingletonClass.getinstance().filter_size_max = size_max;
                        range.setText("Size From = " + leftPinValue + " \nSize To = " + rightPinValue);
                    }
                });
            }

        }

    else if (itemName.equalsIgnoreCase("pieces")) { // Pieces
        // Same flow, for pieces.
        filterSubMenu.setVisibility(View.GONE);
        if(Float.parseFloat(filterRanges.pcs_max)<=0) {
            seekLayoutTitle.setText("No Filter Available");
            seekBarSubMenu.setVisibility(View.INVISIBLE);
        } else {
            seekBarSubMenu.setVisibility(View.VISIBLE);
            rangebarNetWt.setVisibility(View.INVISIBLE);
            rangebarGrossWt.setVisibility(View.INVISIBLE);
            rangebarDiaCTS.setVisibility(View.INVISIBLE);
            rangebarDiaWt.setVisibility(View.INVISIBLE);
            rangebarDiaAmt.setVisibility(View.INVISIBLE);
            rangebarStoneCTS.setVisibility(View.INVISIBLE);
            rangebarStoneWt.setVisibility(View.INVISIBLE);
            rangebarStoneAmt.setVisibility(View.INVISIBLE);
            rangebarSize.setVisibility(View.INVISIBLE);
            rangebarPcs.setVisibility(View.VISIBLE);
            seekLayoutTitle.setText("Select Pieces Range: ");
            if (filterRanges != null) {
                Log.i("Ranges", "Pieces :: Min = " + pcs_min + " Max = " + pcs_max);
                fromRange.setText(filterRanges.pcs_min);
                toRange.setText(filterRanges.pcs_max);

                float tickStart = Float.parseFloat(filterRanges.pcs_min);
                float tickEnd = Float.parseFloat(filterRanges.pcs_max);
                rangebarPcs.setTickStart(tickStart);
                rangebarPcs.setTickEnd(tickEnd);

                // As in every branch, stored picks are shown only when this fragment made them.
                // Values left in SingletonClass by an earlier fragment are not shown here, because
                // these fields start empty.
                if (!pcs_min.isEmpty() || !pcs_max.isEmpty()) {
                    range.setText("Pieces  From = " + pcs_min + " \nPieces  To = " + pcs_max);
                }
            }
            rangebarPcs.refreshDrawableState();
            rangebarPcs.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
                @Override
                public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                                  int rightPinIndex, String leftPinValue, String rightPinValue) {
                    pcs_min = leftPinValue;
                    pcs_max = rightPinValue;

                    SingletonClass.getinstance().filter_pcs_min = pcs_min;
                    SingletonClass.getinstance().filter_pcs_max = pcs_max;

                    range.setText("Pieces From = " + leftPinValue + " \nPieces To = " + rightPinValue);
                }
            });
        }

    }
     }

    /**
     * Builds and shows an alert with a single Close button. Close dismisses the dialog and then
     * ends the whole process with exit status 1, so showing this dialog amounts to quitting once
     * the user taps Close.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                System.exit(1);
            }
        });

        alertDialog.show();
    }



    /**
     * Fetches the attribute bounds for the current filter choices. doInBackground runs off the UI
     * thread and touches no views; onPostExecute runs on the UI thread and builds the menu.
     */
    public class FilterParamsAsync extends AsyncTask<Void,Void,ArrayList<FilterProductInfo>>{
        /**
         * Sent as the first argument of each request this task makes.
         */
        String filter_mode= "search";
        @Override
        protected ArrayList<FilterProductInfo> doInBackground(Void... params) {
            // Reads twenty bounds from SingletonClass when the task runs. They are passed as
            // min-then-max pairs in this order: net wt, gross wt, diamond carats, diamond weight,
            // diamond amount, stone carats, stone weight, stone amount, size and pieces. Values
            // picked on this screen affect only requests made after they were stored.
            filterRangesList = net.filterParams(filter_mode,SingletonClass.getinstance().filter_netwt_min, SingletonClass.getinstance().filter_netwt_max,
                    SingletonClass.getinstance().filter_grosswt_min, SingletonClass.getinstance().filter_grosswt_max,
                    SingletonClass.getinstance().filter_diaCts_min, SingletonClass.getinstance().filter_diaCts_max,
                    SingletonClass.getinstance().filter_diawt_min, SingletonClass.getinstance().filter_diawt_max,
                    SingletonClass.getinstance().filter_diaAmt_min, SingletonClass.getinstance().filter_diaAmt_max,
                    SingletonClass.getinstance().filter_stoneCts_min, SingletonClass.getinstance().filter_stoneCts_max,
                    SingletonClass.getinstance().filter_stonewt_min, SingletonClass.getinstance().filter_stonewt_max,
                    SingletonClass.getinstance().filter_stoneAmt_min, SingletonClass.getinstance().filter_StoneAmt_max,
                    SingletonClass.getinstance().filter_size_min, SingletonClass.getinstance().filter_size_max,
                    SingletonClass.getinstance().filter_pcs_min, SingletonClass.getinstance().filter_pcs_max);

            // The same list is kept in filterRangesList and handed to onPostExecute.
            return filterRangesList;
        }

        @Override
        protected void onPostExecute(ArrayList<FilterProductInfo> result) {
            super.onPostExecute(result);
            // Only the first element of the result is used; a failed fetch (null or empty) leaves
            // the menu empty.
            if (result == null || result.isEmpty()) {
                return;
            }
            // Kept in the field so setSubMenu can read the bounds later.
            filterRanges = result.get(0);
            Log.i("Ranges On Filters Page", "Filters :: " + filterRanges);

            // An attribute is listed when its max is non-empty, above 0, differs from the min as
            // text, and exceeds the min by more than 2. Example: min "0.5" and max "3.0" differ by
            // 2.5 and are listed; min "1" and max "3" differ by exactly 2 and are not.
            if (!filterRanges.net_wt_max.isEmpty() && Float.parseFloat(filterRanges.net_wt_max) > 0 && !filterRanges.net_wt_max.equals(filterRanges.net_wt_min)) {
                if (Float.parseFloat(filterRanges.net_wt_max) - Float.parseFloat(filterRanges.net_wt_min) > 2) {
                    menuListItems.add(new DrawerItem("Net Wt", R.drawable.ic_weight));
                }
            }

            // Same test, for gross weight. A max of "5.0" against a min of "5" passes the text
            // comparison but then fails the difference test.
            if (!filterRanges.gross_wt_max.isEmpty() && Float.parseFloat(filterRanges.gross_wt_max) > 0 && !filterRanges.gross_wt_max.equals(filterRanges.gross_wt_min)) {
                if (Float.parseFloat(filterRanges.gross_wt_max) - Float.parseFloat(filterRanges.gross_wt_min) > 2) {
                    menuListItems.add(new DrawerItem("Gross Wt", R.drawable.ic_weight));
                }
            }


            // Carats use the same more-than-2 threshold as weights and amounts.
            if (!filterRanges.diamond_carat_max.isEmpty() && Float.parseFloat(filterRanges.diamond_carat_max) > 0 && !filterRanges.diamond_carat_max.equals(filterRanges.diamond_carat_min)) {
                if (Float.parseFloat(filterRanges.diamond_carat_max) - Float.parseFloat(filterRanges.diamond_carat_min) > 2 ) {
                    menuListItems.add(new DrawerItem("Diamond CTS", R.drawable.ic_diamond));
                }
            }

            if (!filterRanges.diamond_weight_max.isEmpty() && Float.parseFloat(filterRanges.diamond_weight_max) > 0 && !filterRanges.diamond_weight_max.equals(filterRanges.diamond_weight_min)) {
                if (Float.parseFloat(filterRanges.diamond_weight_max) - Float.parseFloat(filterRanges.diamond_weight_min) > 2 ) {
                    menuListItems.add(new DrawerItem("Diamond Wt", R.drawable.ic_diamond));
                }
            }

            // Same test, for diamond amount; the bounds are read from the diamond_amount fields.
            if (!filterRanges.diamond_amount_max.isEmpty() && Float.parseFloat(filterRanges.diamond_amount_max) > 0 && !filterRanges.diamond_amount_max.equals(filterRanges.diamond_amount_min)) {
                if (Float.parseFloat(filterRanges.diamond_amount_max) - Float.parseFloat(filterRanges.diamond_amount_min) > 2) {
                    menuListItems.add(new DrawerItem("Diamond Amt", R.drawable.ic_diamond));
                }
            }

            if (!filterRanges.stone_carat_max.isEmpty() && Float.parseFloat(filterRanges.stone_carat_max) > 0 && !filterRanges.stone_carat_max.equals(filterRanges.stone_carat_min)) {
               if (Float.parseFloat(filterRanges.stone_carat_max) - Float.parseFloat(filterRanges.stone_carat_min) > 2 ) {
                    menuListItems.add(new DrawerItem("Stone CTS", R.drawable.ic_stone));
                }
            }

            if (!filterRanges.stone_weight_max.isEmpty() && Float.parseFloat(filterRanges.stone_weight_max) > 0 && !filterRanges.stone_weight_max.equals(filterRanges.stone_weight_min)) {
                if (Float.parseFloat(filterRanges.stone_weight_max) - Float.parseFloat(filterRanges.stone_weight_min) > 2) {
                    menuListItems.add(new DrawerItem("Stone Wt", R.drawable.ic_stone));
                }
            }

            if (!filterRanges.stone_amount_max.isEmpty() && Float.parseFloat(filterRanges.stone_amount_max) > 0 && !filterRanges.stone_amount_max.equals(filterRanges.stone_amount_min)) {
               if (Float.parseFloat(filterRanges.stone_amount_max) - Float.parseFloat(filterRanges.stone_amount_min) > 2) {
                    menuListItems.add(new DrawerItem("Stone Amt", R.drawable.ic_stone));
                }
            }

            // Size compares the bounds as numbers and lists any positive span. Example: "2.1" and
            // "2.10" differ as text but parse to the same number, so size is left out; "2.1" and
            // "2.15" are listed.
            if (!filterRanges.size_max.isEmpty() && Float.parseFloat(filterRanges.size_max) > 0 && Float.parseFloat(filterRanges.size_max)!= Float.parseFloat(filterRanges.size_min)) {
               if (Float.parseFloat(filterRanges.size_max) - Float.parseFloat(filterRanges.size_min) > 0) {
                    menuListItems.add(new DrawerItem("Size", R.drawable.ic_sizes));
                }
            }

            // Pieces uses the same text comparison and more-than-2 test as the weights.
            if (!filterRanges.pcs_max.isEmpty() && Float.parseFloat(filterRanges.pcs_max) > 0 && !filterRanges.pcs_max.equals(filterRanges.pcs_min)) {
                if (Float.parseFloat(filterRanges.pcs_max) - Float.parseFloat(filterRanges.pcs_min) > 2) {
                    menuListItems.add(new DrawerItem("Pieces", R.drawable.ic_pieces));
                }
            }

            // Visibility needs no range and is always listed, last.
            menuListItems.add(new DrawerItem("Visibility", R.drawable.ic_grid));

            // A new adapter is built over the filled list instead of reusing the one from
            // onCreateView; as there, the host must be a FilterActivity.
            filterMenuAdapter = new CustomFilterMenuAdapter((FilterActivity) getActivity(), R.layout.filter_menu, menuListItems);
            //  Setting the adapter to the listView
            filterMenu.setAdapter(filterMenuAdapter);
            // Open the first filter: the first range that qualified, else Visibility
            if (!menuListItems.isEmpty()) {
                // Opening the entry this way calls no click listener, so listPosition keeps its
                // earlier value and no row is marked checked.
                setSubMenu(menuListItems.get(0).ItemName);
            }

        }

    }
}
