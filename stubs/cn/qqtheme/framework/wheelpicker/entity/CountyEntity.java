// Stand-in for AndroidPicker's cn.qqtheme.framework.wheelpicker.entity.CountyEntity (the library is not served on Maven Central).
package cn.qqtheme.framework.wheelpicker.entity;

public class CountyEntity {

    private String name;

    public String getName() {
        return name;
    }
}
