// Stand-in for AndroidPicker's cn.qqtheme.framework.wheelpicker.entity.CityEntity (the library is not served on Maven Central).
package cn.qqtheme.framework.wheelpicker.entity;

public class CityEntity {

    private String name;

    public String getName() {
        return name;
    }
}
