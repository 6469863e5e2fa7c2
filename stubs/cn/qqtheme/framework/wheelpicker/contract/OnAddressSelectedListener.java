// Stand-in for AndroidPicker's cn.qqtheme.framework.wheelpicker.contract.OnAddressSelectedListener (the library is not served on Maven Central).
package cn.qqtheme.framework.wheelpicker.contract;

import cn.qqtheme.framework.wheelpicker.entity.CityEntity;
import cn.qqtheme.framework.wheelpicker.entity.CountyEntity;
import cn.qqtheme.framework.wheelpicker.entity.ProvinceEntity;

public interface OnAddressSelectedListener {
    /** county is null when the picker offers provinces and cities only. */
    void onItemSelected(ProvinceEntity province, CityEntity city, CountyEntity county);
}
