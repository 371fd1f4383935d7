/*
 * Splits one block of pasted contact text into name, phone, province, city, area and detailed
 * address. smartAddressParse strips known labels and punctuation and takes out the first mobile
 * number, or a landline if there is none. It then splits the rest on whitespace and sorts each
 * token into either the name or the address. parseAddress peels the province, city and area off
 * the front of the joined address in that order and keeps what is left as the detail. Any part
 * that is not found stays "".
 */
package sjz.cn.bill.placeorder.smart_address_parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 智能识别粘贴的寄件信息，例如：
 * "张三，13812345678，河北省石家庄市长安区中山东路100号" 或
 * "收件人：张三 电话：138-1234-5678 地址：北京市朝阳区建国路1号"
 * 拆出姓名、手机号、省、市、区和详细地址。
 */
public class SmartParse {

    /** 省级行政区的简称，匹配时允许带或不带“省/市/自治区”等后缀 */
    private static final String[] PROVINCES = {
            "北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽",
            "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西",
            "甘肃", "青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门"
    };
    /**
     * For these four, parseAddress sets both province and city to the name plus "市".
     */
    private static final String[] MUNICIPALITIES = {"北京", "天津", "上海", "重庆"};

    /** 粘贴文本中常见的标签，识别前去掉 */
    private static final String[] LABELS = {
            "收件人姓名", "收货人姓名", "寄件人姓名", "联系人姓名", "收件人", "收货人", "寄件人", "发件人", "联系人", "姓名", "名字",
            "手机号码", "手机号", "联系电话", "电话号码", "电话", "手机", "所在地区", "详细地址", "收货地址", "收件地址", "地址"
    };

    /**
     * Mobile numbers are 11 digits starting with 1 and then 3 to 9; the lookarounds reject a match
     * inside a longer run of digits, so "138123456789" gives no match.
     */
    private static final Pattern PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
    /**
     * Landline: a 0 and 2 to 3 more digits, an optional dash, then 7 to 8 digits.
     */
    private static final Pattern TEL = Pattern.compile("(?<!\\d)0\\d{2,3}-?\\d{7,8}(?!\\d)");
    /**
     * The lazy prefix takes the shortest match: "石家庄市长安区..." gives "石家庄市".
     */
    private static final Pattern CITY = Pattern.compile("^(.{2,7}?(自治州|地区|盟|市))");
    /**
     * The lazy prefix takes the shortest match; "长安区中山东路100号" gives "长安区".
     */
    private static final Pattern AREA = Pattern.compile("^(.{1,8}?(自治县|自治旗|新区|区|县|旗|市))");
    /**
     * A token containing any of these anywhere is treated as address text.
     */
    private static final Pattern ADDRESS_MARK = Pattern.compile("省|市|区|县|镇|乡|村|路|街|道|巷|号|楼|室|栋|单元|小区|大厦");
    /**
     * Either 2 to 6 Chinese characters or middle dots, or a Latin letter followed by up to 29
     * letters, spaces or dots.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,6}$|^[A-Za-z][A-Za-z .]{0,29}$");

    public SmartObj smartAddressParse(Context context, String text) {
        SmartObj obj = new SmartObj();
        // For null or empty input, every field of the result is "".
        if (TextUtils.isEmpty(text)) {
            return obj;
        }
        String src = text;
        // Labels are removed in array order, and longer labels come before their prefixes. If "手机"
        // ran before "手机号码", the leftover "号码" would contain "号" and be taken as address.
        for (String label : LABELS) {
            src = src.replace(label, " ");
        }
        // Full- and half-width separators become spaces so that they split tokens.
        src = src.replaceAll("[，,；;：:、|\\t\\r\\n\\u3000（）()\\[\\]【】]", " ");

        // 手机号：去掉号码内部的空格、横线和 +86 后再找
        String digits = src.replace("+86", " ").replaceAll("(?<=\\d)[- ](?=\\d)", "");
        Matcher m = PHONE.matcher(digits);
        if (m.find()) {
            obj.setPhone(m.group());
            // The number is cut out of the digit-joined text, so src continues as that text. When
            // neither pattern matches, src keeps its original dashes and spaces.
            src = digits.substring(0, m.start()) + " " + digits.substring(m.end());
        } else {
            m = TEL.matcher(digits);
            if (m.find()) {
                obj.setPhone(m.group());
                src = digits.substring(0, m.start()) + " " + digits.substring(m.end());
            }
        }

        // 余下按空白切分：带地址特征的片段是地址，其余的短片段是姓名
        List<String> tokens = new ArrayList<>();
        // trim plus split can still give a single "" for blank text, which the length check
        // filters out.
        for (String t : src.trim().split("\\s+")) {
            if (t.length() > 0) {
                tokens.add(t);
            }
        }
        StringBuilder address = new StringBuilder();
        String name = "";
        for (String t : tokens) {
            // A token also counts as address when it starts with a province name, even with no
            // address mark, for example "北京".
            boolean isAddress = ADDRESS_MARK.matcher(t).find() || startsWithProvince(t) != null;
            // Once an address has started, any token longer than 6 characters joins it even
            // without a mark.
            if (isAddress || (address.length() > 0 && t.length() > 6)) {
                address.append(t);
            } else if (TextUtils.isEmpty(name) && NAME.matcher(t).matches()) {
                name = t;
            } else if (address.length() > 0) {
                // 地址中间被空格隔开的部分，如门牌号
                address.append(t);
            } else if (TextUtils.isEmpty(name)) {
                name = t;
            }
        }
        obj.setName(name);
        // Address tokens were appended with no separator, so the spaces between them are gone.
        parseAddress(address.toString(), obj);
        return obj;
    }

    /**
     * 拆分省、市、区，剩下的是详细地址
     */
    private void parseAddress(String address, SmartObj obj) {
        // Example: "河北省石家庄市长安区中山东路100号" gives province "河北省", city "石家庄市", area "长安区" and addr
        // "中山东路100号".
        String rest = address;
        String province = startsWithProvince(rest);
        if (province != null) {
            String full = province;
            // Longer suffixes are tried first, so "新疆维吾尔自治区" is stripped whole rather than leaving
            // "维吾尔自治区" in rest.
            for (String suffix : new String[]{"维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "特别行政区", "省", "市"}) {
                if (rest.startsWith(province + suffix)) {
                    full = province + suffix;
                    break;
                }
            }
            rest = rest.substring(full.length());
            boolean municipality = false;
            for (String s : MUNICIPALITIES) {
                if (s.equals(province)) {
                    municipality = true;
                    break;
                }
            }
            // "北京市北京市朝阳区建国路1号": full is "北京市", rest starts with "北京市" again, so that copy is cut,
            // leaving "朝阳区建国路1号"; the area is then "朝阳区" and addr "建国路1号".
            if (municipality) {
                obj.setProvince(province + "市");
                obj.setCity(province + "市");
                // “北京市北京市朝阳区”这种重复写法
                if (rest.startsWith(province + "市")) {
                    rest = rest.substring(province.length() + 1);
                }
            } else {
                // Kept as written: "河北" when the text had no suffix, "河北省" when it did.
                obj.setProvince(full);
            }
        }
        // The city pattern is tried only when the municipality branch did not already fill the
        // city.
        if (TextUtils.isEmpty(obj.getCity())) {
            Matcher m = CITY.matcher(rest);
            if (m.find()) {
                obj.setCity(m.group(1));
                rest = rest.substring(m.end());
            }
        }
        // The area is looked for whether or not a province or city was found.
        Matcher m = AREA.matcher(rest);
        if (m.find()) {
            obj.setArea(m.group(1));
            rest = rest.substring(m.end());
        }
        obj.setAddr(rest.trim());
    }

    /**
     * Returns the first name in PROVINCES that text starts with, or null if none does.
     */
    private String startsWithProvince(String text) {
        for (String p : PROVINCES) {
            if (text.startsWith(p)) {
                return p;
            }
        }
        return null;
    }
}
