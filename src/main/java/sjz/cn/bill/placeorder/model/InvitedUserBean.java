/*
 * Read-only bean for one invitation record, with value equality over its record type, amount,
 * invited user and creation time.
 */
package sjz.cn.bill.placeorder.model;

/**
 * 邀请记录(query_invited_result 的 list 项)
 */
public class InvitedUserBean {
    private Description description;//被邀请用户
    private String creationTime;
    private int recordType;
    private double amount;

    public static class Description {
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Description)) return false;
            // Invited users compare equal by phone number alone, two nulls included.
            return phoneNumber == null ? ((Description) o).phoneNumber == null : phoneNumber.equals(((Description) o).phoneNumber);
        }

        @Override
        public int hashCode() {
            return phoneNumber == null ? 0 : phoneNumber.hashCode();
        }
    }

    public Description getDescription() {
        return description;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public double getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InvitedUserBean)) return false;
        InvitedUserBean other = (InvitedUserBean) o;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==.
        return recordType == other.recordType
                && Double.compare(amount, other.amount) == 0
                && (description == null ? other.description == null : description.equals(other.description))
                && (creationTime == null ? other.creationTime == null : creationTime.equals(other.creationTime));
    }

    @Override
    public int hashCode() {
        // amount is left out of the hash, which still agrees with equals because equal records
        // always produce equal hashes.
        int result = description == null ? 0 : description.hashCode();
        result = 31 * result + (creationTime == null ? 0 : creationTime.hashCode());
        result = 31 * result + recordType;
        return result;
    }
}
