// Stand-in for AndroidPicker's County: the last level of the address picker.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
