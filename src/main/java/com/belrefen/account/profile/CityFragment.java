/*
 * Lets the user set the account's city by choosing an entry from a string array of provinces, in
 * one of three ways: tapping a list row, picking a type-ahead suggestion, or tapping the province
 * reported by the Baidu location client. onViewCreated loads the array first, then wires the
 * search box and the list, and then starts locating. Every path ends in selectCity, which marks
 * the row, updates AccountManager, hands off to saveCity and closes the page. The list rows share
 * indexes with the array. The location client keeps polling until it reports a non-empty province
 * or the fragment stops.
 */
package com.belrefen.account.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.CityUploadTask;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.CityDropdownAdapter;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位和城市
 */
public class CityFragment extends BaseFragment implements
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, TaskCallback {
    /**
     * Holds one single-entry map per province, at the same index as in provinces, mapping that
     * name to whether its row shows the chosen marker; getView looks the flag up by the province
     * name, so each map must hold its own province's key.
     */
    private List<Map<String, Boolean>> selections = new ArrayList<>();
    private ListView listView;
    private CityListAdapter listAdapter;
    private TextView cityNameView;
    /**
     * These location settings are applied in startLocation; gcj02 is the coordinate system the
     * client is asked to report in.
     */
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private TextView searchHint;
    private AutoCompleteTextView searchEdit;
    private String[] provinces;
    public LocationClient locationClient;
    /**
     * Kept so onTaskResult can read the message of the most recent upload.
     */
    private CityUploadTask uploadTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_city);
        cityNameView = (TextView) view.findViewById(R.id.city_name);
        cityNameView.setOnClickListener(this);
        searchHint = (TextView) view.findViewById(R.id.tv_serach);
        searchEdit = (AutoCompleteTextView) view.findViewById(R.id.actv);
        setTitle(R.string.city);
        initTitleBar();
        // Loaded before initSearch and initList because both build their adapters from this array.
        provinces = getResources().getStringArray(R.array.provice);
        initSearch();
        // The listener is registered before startLocation runs, so the first fix is delivered to
        // LocationReceiver.
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(new LocationReceiver());
        initList();
        startLocation();
    }

    private void selectCity(int position) {
        // Only this row's flag changes, and it is redrawn before the page closes.
        selections.get(position).put(provinces[position], true);
        listAdapter.notifyDataSetChanged();
        // The account model is updated before saveCity, which then persists this same model or
        // uploads the name.
        AccountManager.getInstance().setCity(provinces[position]);
        saveCity(position);
        // Closes the page right after the choice is stored or handed to the upload task.
        finish();
    }

    /**
     * Outside setup mode, the city uploads right away under task id 1 and is saved. In setup mode
     * it is only stored locally. The personal info page's save then uploads the city it reads
     * from AccountManager.
     */
    private void saveCity(int position) {
        if (!AccountActivity.enabled) {
            uploadTask = new CityUploadTask(provinces[position], this, (short) 1);
            uploadTask.start();
            UserPreferences.save(activity, AccountManager.getInstance());
        } else {
            AccountManager accountManager = AccountManager.getInstance();
            accountManager.setCity(provinces[position]);
            UserPreferences.save(activity, accountManager);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectCity(position);
    }

    private void initList() {
        // If the stored city is null or matches no entry, no row starts marked.
        String city = AccountManager.getInstance().getCity();
        selections.clear();
        for (int i = 0; i < provinces.length; i++) {
            Map<String, Boolean> map = new HashMap<>();
            // For example, with city "B" and provinces {A, B, C}, the maps become {A=false},
            // {B=true} and {C=false}.
            if (provinces[i].equals(city)) {
                map.put(provinces[i], true);
            } else {
                map.put(provinces[i], false);
            }
            selections.add(map);
        }
        listAdapter = new CityListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            searchHint.setVisibility(View.GONE);
        }
    }

    private void initSearch() {
        // Suggestions appear after one typed character.
        searchEdit.setThreshold(1);
        CityDropdownAdapter adapter = new CityDropdownAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, provinces, -1);
        searchEdit.setAdapter(adapter);
        searchEdit.addTextChangedListener(textWatcher);
        // Focus hides the hint text, and the text watcher below shows or hides it as the box
        // empties or fills.
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestions are filtered, so their positions differ from the array's, and the
                // chosen name is mapped back to its index in provinces.
                String selection = parent.getItemAtPosition(position).toString();
                // If the chosen text matches no entry, the first province (index 0) is selected.
                int which = 0;
                for (int i = 0; i < provinces.length; i++) {
                    if (selection.equals(provinces[i])) {
                        which = i;
                        break;
                    }
                }
                selectCity(which);
            }
        });
    }

    /**
     * 开启定位服务
     */
    private void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coorType);
        // Asks for a fix every 1000 ms; polling goes on until showLocation gets a non-empty
        // province or onStop stops the client.
        option.setScanSpan(1000);
        // Address data is requested so that getProvince is filled in each result.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title bar's back button closes the page without choosing, after hiding the
            // keyboard.
            case com.belrefen.media.R.id.gen_btn_topleft:
                DisplayUtil.hideKeyboard(activity);
                finish();
                break;
            case R.id.city_name:
                // The located province, e.g. "广东省", is the list's entry it starts with.
                for (int i = 0; i < provinces.length; i++) {
                    // If the label is still empty or no entry is a prefix of its text, nothing is
                    // selected.
                    if (cityNameView.getText().toString().startsWith(provinces[i])) {
                        selectCity(i);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fragment_city;
    }

    public class LocationReceiver implements
            BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Runs for each fix the client reports; the province can be null or empty when no
            // address was resolved.
            showLocation(location.getProvince());
        }
    }

    public void showLocation(String province) {
        try {
            // A null or empty province blanks the label and leaves the client running, so a later
            // fix can fill it.
            cityNameView.setText(province);
            if (!TextUtils.isEmpty(province))
                locationClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Stops polling when the page is hidden; in this class the client is started only from
        // onViewCreated.
        locationClient.stop();
        super.onStop();
    }

    class CityListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selections.size();
        }

        @Override
        public Object getItem(int position) {
            return selections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_citylist, parent, false);
                viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
                viewHolder.chosenView = (TextView) convertView.findViewById(R.id.tv_chosen);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled through the ViewHolder, so both text views are set on every call,
            // including clearing the marker.
            viewHolder.cityView.setText(provinces[position]);
            // The Boolean is unboxed here, which relies on initList having put a flag under every
            // province's name.
            if (selections.get(position).get(provinces[position])) {
                viewHolder.chosenView.setText("已选");
            } else {
                viewHolder.chosenView.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TextView cityView;
            TextView chosenView;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The hint shows only while the box is empty, for example after the last character is
            // deleted.
            if (!TextUtils.isEmpty(s)) {
                searchHint.setVisibility(View.GONE);
            } else {
                searchHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onTaskResult(short taskId) {
        // Every task id arrives here; the toast shows the message of the last upload started in
        // saveCity.
        showToast(uploadTask.getMessage());
    }
}
