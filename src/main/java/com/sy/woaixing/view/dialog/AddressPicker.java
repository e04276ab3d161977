/*
 * Shows a province, city and district picker in a dialog built from three cascading WheelViews,
 * filled from an assets XML file that a SAX parser reads. The constructor builds everything at
 * once: it inflates the layout, finds the wheels, registers listeners, parses the data and fills
 * the wheels. Three maps keyed by name link each province to its cities, each city to its
 * districts and each district to its code. The selected names are kept in fields that
 * updateCities, updateDistricts and onChanged rewrite as the wheels move. confirm passes the three
 * selected names to the callback and closes the dialog.
 */
package com.sy.woaixing.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mrwujay.cascade.model.CityModel;
import com.mrwujay.cascade.model.DistrictModel;
import com.mrwujay.cascade.model.ProvinceModel;
import com.mrwujay.cascade.parser.XmlParserHandler;
import com.sy.woaixing.R;
import com.sy.woaixing.base.App;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import lib.frame.util.ViewUtil;

public class AddressPicker implements View.OnClickListener, OnWheelChangedListener {


    private FrameLayout rootLayout;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private TextView confirmButton;
    private View dialogView;
    private Animation slideInAnimation;
    private int requestCode;

    private Context context;
    private Dialog dialog;
    private OnAddressSelectedListener callback;

    private App app;

    /**
     * All parsing and wheel setup happen here, on the calling thread, before show is ever called.
     */
    public AddressPicker(Context context) {
        this.context = context;
        app = (App) this.context.getApplicationContext();
        initDialog();
    }

    private void bindViews() {
        provinceWheel = (WheelView) dialogView.findViewById(R.id.id_province);
        cityWheel = (WheelView) dialogView.findViewById(R.id.id_city);
        districtWheel = (WheelView) dialogView.findViewById(R.id.id_district);
        confirmButton = (TextView) dialogView.findViewById(R.id.btn_confirm);
    }

    private void setListeners() {
        // Registers the picker for change events on each wheel, and onChanged relies on that.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void setupWheels() {

        // 添加省份数据
        loadData();
        // loadData must run first, because it fills provinces, the array this adapter shows.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // Fills the city and district wheels for the province at the province wheel's current
        // item.
        updateCities();
        updateDistricts();
    }

    private void updateDistricts() {
        // The district list comes from the city at the city wheel's index in the current
        // province's array, so selectedProvince must already be set; updateCities sets it first.
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = provinceCities.get(selectedProvince)[pCurrent];
        String areas[] = cityDistricts.get(selectedCity);

        // A city with no district entry gets a single empty item, so the wheel is never empty and
        // selectedDistrict becomes the empty string.
        if (areas == null) {
            areas = new String[] { "" };
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        districtWheel.setCurrentItem(0);
        selectedDistrict = areas[0];
    }

    private void updateCities() {
        // The city wheel is reset to 0 and the districts are rebuilt, so any province change lands
        // on its first city and that city's first district.
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String cities[] = provinceCities.get(selectedProvince);
        if (cities == null) {
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    private void initDialog() {
        // The steps run in a fixed order: the views are found before listeners are added to them,
        // and the wheels are filled last.
        dialog = new AlertDialog.Builder(context).create();
        //去掉dialog默认的padding
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dlg_city, null);
        rootLayout = (FrameLayout) dialogView.findViewById(R.id.dlg_city);
        rootLayout.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(true);
        bindViews();
        setListeners();
        setupWheels();
    }

    public void setRequestCode(int id) {
        this.requestCode = id;
    }

    public void show() {
        // The window animation is set before show and the content view after it, because
        // AlertDialog installs its own layout when shown and would replace a view set earlier.
        dialog.getWindow().setWindowAnimations(R.style.DlgSlipOut);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);

        // rootLayout spans the full width and ViewUtil.screenHeight, so taps on its free area
        // reach onClick and close the dialog.
        ViewUtil.setViewSize(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.screenHeight);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        rootLayout.setPadding(padding,padding,padding,padding);

        //允许对话框弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialogView.startAnimation(slideInAnimation);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only confirmButton and rootLayout have this listener, so any other click is a tap on the
        // backdrop.
        if (v == confirmButton) {
            confirm();
        } else {
            dismiss();
        }
    }

    private void confirm() {
        // selectedDistrict follows the district wheel, and a province or city change resets it to
        // the first district shown.
        if(callback != null) callback.onAddressSelected(selectedProvince, selectedCity, selectedDistrict);
        dismiss();
    }

    public interface OnAddressSelectedListener{
        void onAddressSelected(String province, String city, String district);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel cascades only downward. Province rebuilds cities and districts, city rebuilds
        // districts, and district just reads its name and code; moving the district wheel to item
        // 2, for example, takes index 2 of the selected city's district array and then looks up
        // its code by that name.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            selectedDistrict = cityDistricts.get(selectedCity)[newValue];
            selectedDistrictCode = districtCodes.get(selectedDistrict);
        }
    }


    /**
     * 当前选中的省份
     */
    protected String selectedProvince;
    /**
     * 所有省份
     */
    protected String[] provinces;

    /*
     * 当前选中的地级市
    */
    protected String selectedCity;

    /*
    * 当前选中的区县对应的代码
    */
    protected String selectedDistrictCode = "";

    /*
   * 当前选中的区县
   */
    protected String selectedDistrict = "";

    /**
     * 所有省份对应的市
     */
    protected Map<String, String[]> provinceCities = new HashMap<String, String[]>();

    /**
     * 所有市对应的区县

     */
    protected Map<String, String[]> cityDistricts = new HashMap<String, String[]>();
    /**
     * 所有区县对应的代码

     */
    protected Map<String, String> districtCodes = new HashMap<String, String>();

    /**
     * 从assets中的XML解析省市区数据
     */
    protected void loadData() {
        // Parses province_data.xml into ProvinceModel lists, presets the first province, city and
        // district, then builds the maps keyed by name that the wheels read.
        AssetManager asset = context.getAssets();

        try {
            InputStream input = asset.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // get address data in xml files
            List<ProvinceModel> provinceList = handler.getDataList();

            // The preset expects the first city of the first province to have at least one
            // district.
            if ((provinceList != null) && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if ((cityList != null) && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    selectedDistrict = districtList.get(0).getName();
                    selectedDistrictCode = districtList.get(0).getCode();

                }
            }

            /**
             * 建立省、市、区县之间的对应关系
             */
            provinces = new String[provinceList.size()];
            // Keys are names, so when two provinces share a city name, or two cities share a
            // district name, the entry written last is the one kept.
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList
                            .get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList
                            .size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList
                            .size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        DistrictModel districtModel = new DistrictModel(
                                districtList.get(k).getName(), districtList.get(k).getCode());
                        // Codes are stored by district name only, and onChanged reads them back
                        // through selectedDistrict.
                        districtCodes.put(districtList.get(k).getName(), districtList.get(k).getCode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    cityDistricts.put(cityNames[j], distrinctNameArray);
                }
                provinceCities.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure, from opening the asset to parsing, is printed and swallowed, and the
            // maps keep whatever was filled before it.
            e.printStackTrace();
        }
    }

    /**
     * The callback may stay null; confirm then just closes the dialog.
     */
    public void setCallback(OnAddressSelectedListener callback) {
        this.callback = callback;
    }
}
