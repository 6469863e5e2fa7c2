// Stand-in for AndroidPicker's cn.qqtheme.framework.wheelpicker.AddressPicker (the library is not served on Maven Central).
// A dialog at the bottom of the activity with a province list and a city list, read from the
// asset china_address.json; the views are built in code.
package cn.qqtheme.framework.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.popup.contract.OnDismissListener;
import cn.qqtheme.framework.wheelpicker.contract.OnAddressSelectedListener;
import cn.qqtheme.framework.wheelpicker.entity.CityEntity;
import cn.qqtheme.framework.wheelpicker.entity.ProvinceEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the province and city tree from the asset with Gson when constructed, keeps the chosen
 * province and city as two indexes, and shows them as two side-by-side single-choice ListViews in
 * a bottom dialog, where AndroidPicker's AddressPicker scrolls wheels. Tapping a province resets
 * the city index to 0 and refills the city list. The confirm button reports the chosen province
 * and city to the listener with a null county, then dismisses; cancel only dismisses. An
 * unreadable asset leaves the province list empty, and confirm then reports nothing.
 */
public class AddressPicker {

    private static final String TAG = "AddressPicker";
    private static final String ADDRESS_ASSET = "china_address.json";

    private final Activity activity;
    private final List<ProvinceEntity> provinces;
    private int provinceIndex;
    private int cityIndex;
    private OnAddressSelectedListener onAddressSelectedListener;
    private OnDismissListener onDismissListener;
    private Dialog dialog;

    public AddressPicker(Activity activity) {
        this.activity = activity;
        this.provinces = loadProvinces();
    }

    private List<ProvinceEntity> loadProvinces() {
        try (Reader reader = new InputStreamReader(activity.getAssets().open(ADDRESS_ASSET), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<ProvinceEntity>>() {
            }.getType());
        } catch (IOException e) {
            Log.e(TAG, "address asset: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Selects the province and the city with these names; a name not found selects the first
     * entry.
     */
    public void setDefaultValue(String province, String city) {
        provinceIndex = 0;
        cityIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getName().equals(province)) {
                provinceIndex = i;
                List<CityEntity> cities = provinces.get(i).getCityList();
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getName().equals(city)) {
                        cityIndex = j;
                    }
                }
            }
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        onAddressSelectedListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void showAtBottom() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        TextView cancel = createButton("取消");
        cancel.setOnClickListener(v -> dismiss());
        View space = new View(activity);
        TextView confirm = createButton("确定");
        confirm.setOnClickListener(v -> onConfirm());
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(confirm);
        root.addView(topBar);

        LinearLayout wheels = new LinearLayout(activity);
        ListView provinceList = createList();
        ListView cityList = createList();
        List<String> provinceNames = new ArrayList<>();
        for (ProvinceEntity province : provinces) {
            provinceNames.add(province.getName());
        }
        provinceList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, provinceNames));
        select(provinceList, provinceIndex);
        fillCities(cityList);
        provinceList.setOnItemClickListener((parent, view, position, id) -> {
            provinceIndex = position;
            cityIndex = 0;
            fillCities(cityList);
        });
        cityList.setOnItemClickListener((parent, view, position, id) -> cityIndex = position);
        wheels.addView(provinceList, new LinearLayout.LayoutParams(0, dp(220), 1));
        wheels.addView(cityList, new LinearLayout.LayoutParams(0, dp(220), 1));
        root.addView(wheels);
        return root;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(activity);
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private ListView createList() {
        ListView list = new ListView(activity);
        list.setId(View.generateViewId());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return list;
    }

    private void fillCities(ListView cityList) {
        List<String> cityNames = new ArrayList<>();
        if (!provinces.isEmpty()) {
            for (CityEntity city : provinces.get(provinceIndex).getCityList()) {
                cityNames.add(city.getName());
            }
        }
        cityList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, cityNames));
        select(cityList, cityIndex);
    }

    private void select(ListView list, int position) {
        if (position < list.getCount()) {
            list.setItemChecked(position, true);
            list.setSelection(position);
        }
    }

    private void onConfirm() {
        if (onAddressSelectedListener != null && !provinces.isEmpty()) {
            ProvinceEntity province = provinces.get(provinceIndex);
            List<CityEntity> cities = province.getCityList();
            onAddressSelectedListener.onItemSelected(province, cities.isEmpty() ? null : cities.get(cityIndex), null);
        }
        dismiss();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
