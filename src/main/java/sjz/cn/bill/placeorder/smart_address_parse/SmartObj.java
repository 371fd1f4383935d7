/*
 * Holds the parts that SmartParse splits out of pasted contact text: name, phone, province, city,
 * area and detailed address. Each field starts as an empty string, so a part that was not
 * recognised reads as "" rather than null unless a setter later stores null.
 */
package sjz.cn.bill.placeorder.smart_address_parse;

/**
 * 智能识别的结果：姓名、电话、省市区和详细地址（未识别出的部分为空字符串）
 */
public class SmartObj {

    private String name = "";
    private String phone = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String addr = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public String toString() {
        // Used for logging and debugging; every value is wrapped in single quotes so an empty part
        // shows as ''.
        return "SmartObj{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", addr='" + addr + '\'' +
                '}';
    }
}
