/*
 * City entry for an alphabetical list, which can also be a letter heading (isTitle). Entries are
 * ordered by a key built from the first letter and the pinyin, and two entries are equal when name
 * and pinyin match.
 */
package sjz.cn.bill.placeorder.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CityBean implements Serializable, Comparable<CityBean> {

    public boolean isTitle = false;
    public int cityId = 0;
    public String name = null;//没有“市”或者“县”字
    public String firstLetter = null;
    public String abbrLetter = null;//简称（缩写）,没用
    public String pinyinLetter = null;//YouDianKeUi
    public String centerLongitude = null;
    public String centerLatitude = null;

    public CityBean() {

    }

    /**
     * The pinyin is upper-cased at once, so a null pinyin throws NullPointerException.
     */
    public CityBean(String cityName, String pinyinLetter) {
        this.name = cityName;
        this.pinyinLetter = pinyinLetter.toUpperCase();// 转换为大写
    }

    public CityBean(String firstLetter, String name, String pinyin) {
        this.firstLetter = firstLetter;
        this.name = name;
        this.pinyinLetter = pinyin.toUpperCase();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        // Only name and pinyinLetter decide equality. cityId, coordinates and isTitle are ignored.
        if(TextUtils.equals(pinyinLetter, ((CityBean)obj).pinyinLetter) && TextUtils.equals(name, ((CityBean)obj).name)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The key is the explicit firstLetter, or else the first character of the upper-cased pinyin.
     * Non-title entries append their pinyin. So heading "B" sorts before city "B"+"BEIJING": "B"
     * is a prefix of "BBEIJING". The comparison ignores case. A null argument makes this entry
     * sort after it.
     */
    @Override
    public int compareTo(CityBean another) {
        if(another == null){
            return 1;
        }
        String thisLetter = "";
        String anotherLetter = "";
        // 没有首字母时取拼音的首字母
        if(TextUtils.isEmpty(this.firstLetter) && !TextUtils.isEmpty(pinyinLetter)){
            thisLetter = String.valueOf(pinyinLetter.toUpperCase().charAt(0));
        }else if(!TextUtils.isEmpty(this.firstLetter)){
            thisLetter = this.firstLetter;
        }
        if(TextUtils.isEmpty(another.firstLetter) && !TextUtils.isEmpty(another.pinyinLetter)){
            anotherLetter = String.valueOf(another.pinyinLetter.toUpperCase().charAt(0));
        }else if(!TextUtils.isEmpty(another.firstLetter)){
            anotherLetter = another.firstLetter;
        }

        if(!isTitle){
            thisLetter += pinyinLetter;
        }
        if(!another.isTitle){
            anotherLetter += another.pinyinLetter;
        }
        return thisLetter.compareToIgnoreCase(anotherLetter);
    }
}
