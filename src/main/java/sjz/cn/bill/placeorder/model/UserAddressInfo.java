/*
 * Holds one contact entry for a shipment endpoint: the person's name and phone, an AddressInfo
 * with the chosen location and typed details, and whether it is the sending side (addressType 0)
 * or the receiving side (1). It can be filled through the constructors and setters, or copied out
 * of a BillInfo with setBillSrcAddress or setBillTarAddress, which also set the type. equals and
 * hashCode compare the identity and contact fields but not setTop, so pinned and unpinned copies
 * of the same entry match.
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

/**
 * 用来显示寄件人，收件人，收件地址，收件电话
 */
public class UserAddressInfo implements Serializable {

    //item对应的 addressId
    public int addressId = 0;
    public int setTop = 0; //是否置顶 0表示未置顶，1表示已置顶

    public String name = null;             //收件人或寄件人姓名
    public String phoneNumber = null;   //收件人或寄件人电话

    //收件或寄件地址，里面包括用户选择的地址和用户输入的门牌号
    public AddressInfo usedAddress = null;

    /*
    * 地址的类型，0 源地址，1 目的地址
    * */
    public int addressType = 0;

    /**
     * Leaves name, phoneNumber and usedAddress null. equals and hashCode call methods on all
     * three, so they must be filled before the object is compared, hashed or put in a hash-based
     * collection.
     */
    public UserAddressInfo() {
        name = null;
        phoneNumber = null;
        usedAddress = null;
    }


    /**
     * setTop keeps its default 0, so entries built here count as not pinned.
     */
    public UserAddressInfo(int addressId, int addressType, String name, String phoneNumber, AddressInfo usedAddress) {
        this.addressId = addressId;
        this.addressType = addressType;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.usedAddress = usedAddress;

    }

    public int getSetTop() {
        return setTop;
    }

    public void setSetTop(int setTop) {
        this.setTop = setTop;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public AddressInfo getUsedAddress() {
        return usedAddress;
    }

    public void setUsedAddress(AddressInfo usedAddress) {
        this.usedAddress = usedAddress;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    /**
     * Two entries match when addressId, addressType, name, phoneNumber and usedAddress agree;
     * setTop is ignored. This object's fields must be non-null, while a null name or phone on the
     * other object simply yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserAddressInfo that = (UserAddressInfo) o;

        if (addressId != that.addressId) {
            return false;
        }
        if (addressType != that.addressType) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }
        if (!phoneNumber.equals(that.phoneNumber)) {
            return false;
        }
        return usedAddress.equals(that.usedAddress);
    }

    /**
     * Folds the same fields as equals with the multiplier 31, starting from addressId, so equal
     * entries hash alike; a change only in setTop leaves the hash unchanged.
     */
    @Override
    public int hashCode() {
        int result = addressId;
        result = 31 * result + name.hashCode();
        result = 31 * result + phoneNumber.hashCode();
        result = 31 * result + usedAddress.hashCode();
        result = 31 * result + addressType;
        return result;
    }

    /**
     * Marks the entry as a destination (type 1) and copies the bill's target id, contact and
     * location fields into a new AddressInfo, discarding any address held before. setTop is left
     * as it was.
     */
    public void setBillTarAddress(BillInfo billInfo) {
        //从BillInfo中得到目标信息
        this.addressType = 1;
        this.addressId = billInfo.targetAddressId;
        this.name = billInfo.targetContactName;
        this.phoneNumber = billInfo.targetContactPhoneNumber;

        this.usedAddress = new AddressInfo();
        this.usedAddress.location = billInfo.targetAddress;
        this.usedAddress.locationDetail = billInfo.targetAddressDetail;
        this.usedAddress.userInputAddress = billInfo.targetAddressUserInput;
        this.usedAddress.latitude = billInfo.getTargetLatitude();
        this.usedAddress.longitude = billInfo.getTargetLongitude();
        this.usedAddress.province = billInfo.getTargetProvince();
        this.usedAddress.city = billInfo.getTargetCity();
        this.usedAddress.area = billInfo.getTargetArea();


    }

    /**
     * Mirror of setBillTarAddress for the sending side: it sets type 0 and copies the bill's
     * source fields instead of the target ones.
     */
    public void setBillSrcAddress(BillInfo billInfo) {
        //从BillInfo中得到源信息
        this.addressType = 0;
        this.addressId = billInfo.sourceAddressId;
        this.name = billInfo.sourceContactName;
        this.phoneNumber = billInfo.sourceContactPhoneNumber;

        this.usedAddress = new AddressInfo();
        this.usedAddress.location = billInfo.sourceAddress;
        this.usedAddress.locationDetail = billInfo.sourceAddressDetail;
        this.usedAddress.userInputAddress = billInfo.sourceAddressUserInput;
        this.usedAddress.latitude = billInfo.getSourceLatitude();
        this.usedAddress.longitude = billInfo.getSourceLongitude();


        this.usedAddress.province = billInfo.getSourceProvince();
        this.usedAddress.city = billInfo.getSourceCity();
        this.usedAddress.area = billInfo.getSourceArea();
    }
}
