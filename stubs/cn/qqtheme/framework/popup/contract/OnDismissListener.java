// Stand-in for AndroidPicker's cn.qqtheme.framework.popup.contract.OnDismissListener (the library is not served on Maven Central).
package cn.qqtheme.framework.popup.contract;

public interface OnDismissListener {
    void onDismiss();
}
