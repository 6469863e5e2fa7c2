// Stand-in for AndroidPicker's cn.qqtheme.framework.wheelpicker.entity.ProvinceEntity (the library is not served on Maven Central).
package cn.qqtheme.framework.wheelpicker.entity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity {

    private String name;
    private List<CityEntity> cityList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<CityEntity> getCityList() {
        return cityList;
    }
}
