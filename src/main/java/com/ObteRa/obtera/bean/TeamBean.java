/*
 * Holds a two-part result: a MessageEntity with type and content strings, and a DataEntity
 * carrying six lists whose elements use one of two field layouts, DepListEntity or MenListEntity.
 * Each class here is a plain mutable holder. Setters store the argument as given, and getters
 * return the stored reference with no validation, copying or derived values. A DepListEntity may
 * point to a BuyMemberEntity, and each BuyMemberEntity or MenListEntity may point to its own
 * nested AreaEntity and MemberRankEntity, so a filled TeamBean is a tree of these objects. Every
 * class implements Serializable, so the whole tree can go through Java serialization in one piece.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;
import java.util.List;

/**
 * None of these classes declares a serialVersionUID, so Java serialization derives one from each
 * class's structure. Adding, removing or retyping a field changes that value, and bytes written
 * before the change then fail to read back with InvalidClassException.
 */
public class TeamBean implements Serializable {

    /**
     * Starts null and stays null until setMessage is called; getMessage hands back that null
     * rather than an empty entity, so callers check it before reading type or content.
     */
    private MessageEntity message;
    /**
     * Same null-until-set rule as message; the six lists live inside it, so reaching any list
     * takes two null checks, first getData() and then the list getter.
     */
    private DataEntity data;

    /**
     * Stores the reference itself, so later changes made through the passed MessageEntity show
     * through getMessage; passing null clears the field.
     */
    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public MessageEntity getMessage() {
        return message;
    }

    /**
     * Returns the live DataEntity, not a copy: setting a list on the returned object changes this
     * TeamBean.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Two free-form strings; nothing here limits type to a fixed set of values or ties content to
     * it, so any meaning of type is decided by whoever reads it.
     */
    public static class MessageEntity implements Serializable{

        private String type;
        private String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Groups six independent lists; each setter replaces one list wholesale and touches none of
     * the others, so a partly filled instance has some lists set and the rest still null.
     */
    public static class DataEntity implements Serializable{
        /**
         * The element types split into two families: the three *DepListEntity lists hold the
         * DepListEntity layout and the three *MemListEntity lists hold the MenListEntity layout.
         */
        private List<TwoDepListEntity> twoDepList;
        private List<ThreeDepListEntity> threeDepList;
        private List<OneMemListEntity> oneMemList;
        private List<ThreeMemListEntity> threeMemList;
        private List<OneDepListEntity> oneDepList;
        private List<TwoMemListEntity> twoMemList;

        /**
         * Keeps the caller's list object, so adding to or clearing that list later also changes
         * what getTwoDepList returns; an empty list and null are each stored as given, and neither
         * is turned into the other.
         */
        public void setTwoDepList(List<TwoDepListEntity> twoDepList) {
            this.twoDepList = twoDepList;
        }

        /**
         * The parameter is named list, unlike the other setters, but the reference is stored the
         * same way, without copying.
         */
        public void setThreeDepList(List<ThreeDepListEntity> list) {
            this.threeDepList = list;
        }

        public void setOneMemList(List<OneMemListEntity> oneMemList) {
            this.oneMemList = oneMemList;
        }

        public void setThreeMemList(List<ThreeMemListEntity> threeMemList) {
            this.threeMemList = threeMemList;
        }

        public void setOneDepList(List<OneDepListEntity> oneDepList) {
            this.oneDepList = oneDepList;
        }

        public void setTwoMemList(List<TwoMemListEntity> twoMemList) {
            this.twoMemList = twoMemList;
        }

        /**
         * Returns the stored list or null; a missing list is not replaced by an empty one, so
         * iterate only after a null check.
         */
        public List<TwoDepListEntity> getTwoDepList() {
            return twoDepList;
        }

        public List<ThreeDepListEntity> getThreeDepList() {
            return threeDepList;
        }

        public List<OneMemListEntity> getOneMemList() {
            return oneMemList;
        }

        public List<ThreeMemListEntity> getThreeMemList() {
            return threeMemList;
        }

        public List<OneDepListEntity> getOneDepList() {
            return oneDepList;
        }

        public List<TwoMemListEntity> getTwoMemList() {
            return twoMemList;
        }

        /**
         * Adds no members: the subclass exists only as a distinct element type, so a
         * List<TwoDepListEntity> does not accept a plain DepListEntity or a ThreeDepListEntity at
         * compile time, even though their fields are identical.
         */
        public static class TwoDepListEntity extends DepListEntity implements Serializable{
        }

        /**
         * Same empty-subclass pattern as TwoDepListEntity; Serializable is already inherited from
         * DepListEntity, so restating it changes nothing.
         */
        public static class ThreeDepListEntity extends DepListEntity implements Serializable{
        }

        /**
         * Extends the abstract MenListEntity, so this empty class is one of the concrete ways to
         * create an object with that field layout.
         */
        public static class OneMemListEntity extends MenListEntity implements Serializable{
        }

        /**
         * Empty subclass of MenListEntity, kept as its own element type for threeMemList.
         */
        public static class ThreeMemListEntity extends MenListEntity implements Serializable{
        }

        /**
         * Empty subclass of DepListEntity, kept as its own element type for oneDepList.
         */
        public static class OneDepListEntity extends DepListEntity implements Serializable{
        }

        /**
         * Empty subclass of MenListEntity, kept as its own element type for twoMemList.
         */
        public static class TwoMemListEntity extends MenListEntity implements Serializable{
        }

        /**
         * Concrete, unlike MenListEntity, so it can be created directly as well as through its
         * three empty subclasses; a field added here appears in all of them at once.
         */
        public static class DepListEntity implements Serializable{

            /**
             * Primitive fields start at 0 (int, long) or 0.0 (double) rather than null, so an
             * entry whose id was never set cannot be told apart from one whose id was set to 0.
             */
            private int id;
            /**
             * Held as long, so values past int's 2,147,483,647 limit, such as 13-digit numbers,
             * fit without overflow.
             */
            private long createDate;
            private long modifyDate;
            private String type;
            /**
             * credit, debit and clearBalance are three separately stored values; nothing in this
             * class computes clearBalance from the other two or checks that they agree.
             */
            private double credit;
            private double debit;
            private double clearBalance;
            private String memo;
            private int level;
            /**
             * Optional nested object; null until setBuyMember is called, and toString then prints
             * it as null.
             */
            private BuyMemberEntity buyMember;
            private String attributeValue0;

            @Override
            public String toString() {
                // Joins every field into one line, with strings wrapped in single quotes, so a
                // null memo prints as memo='null'. Doubles go through Double.toString, so a credit
                // of 10000000.0 shows as credit=1.0E7 and 12.5 as credit=12.5. The label is the
                // literal DepListEntity even for subclass instances. buyMember is appended through
                // BuyMemberEntity's own toString, which that class does not override, so it prints
                // as the class name plus a hash code rather than its fields.
                return "DepListEntity{" +
                        "id=" + id +
                        ", createDate=" + createDate +
                        ", modifyDate=" + modifyDate +
                        ", type='" + type + '\'' +
                        ", credit=" + credit +
                        ", debit=" + debit +
                        ", clearBalance=" + clearBalance +
                        ", memo='" + memo + '\'' +
                        ", level=" + level +
                        ", buyMember=" + buyMember +
                        ", attributeValue0='" + attributeValue0 + '\'' +
                        '}';
            }

            /**
             * Plain assignment with no range check, so zero or negative ids are stored as given.
             */
            public void setId(int id) {
                this.id = id;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setModifyDate(long modifyDate) {
                this.modifyDate = modifyDate;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Accepts any double, including negatives, NaN and infinities, and stores it
             * unchanged.
             */
            public void setCredit(double credit) {
                this.credit = credit;
            }

            public void setDebit(double debit) {
                this.debit = debit;
            }

            public void setClearBalance(double clearBalance) {
                this.clearBalance = clearBalance;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            /**
             * Stores the int unchecked; no allowed range of levels is enforced here.
             */
            public void setLevel(int level) {
                this.level = level;
            }

            /**
             * Stores the reference, so one BuyMemberEntity can be shared by several entries and a
             * change made through one of them is seen by all.
             */
            public void setBuyMember(BuyMemberEntity buyMember) {
                this.buyMember = buyMember;
            }

            public void setAttributeValue0(String attributeValue0) {
                this.attributeValue0 = attributeValue0;
            }

            public int getId() {
                return id;
            }

            public long getCreateDate() {
                return createDate;
            }

            public long getModifyDate() {
                return modifyDate;
            }

            public String getType() {
                return type;
            }

            /**
             * Returns the raw double; callers that show it as an amount need their own rounding,
             * since a double holds a decimal such as 0.1 only approximately.
             */
            public double getCredit() {
                return credit;
            }

            public double getDebit() {
                return debit;
            }

            public double getClearBalance() {
                return clearBalance;
            }

            public String getMemo() {
                return memo;
            }

            public int getLevel() {
                return level;
            }

            /**
             * May return null, and returns a live reference, so setting fields on the result
             * changes this entry.
             */
            public BuyMemberEntity getBuyMember() {
                return buyMember;
            }

            public String getAttributeValue0() {
                return attributeValue0;
            }

            /**
             * Has the same 28 fields, in the same order, as MenListEntity, except that name is
             * Object here and String there. The two are unrelated types, so neither can be
             * assigned to the other, and data moves between them only by copying each field.
             */
            public static class BuyMemberEntity implements Serializable{

                private int id;
                private long createDate;
                private long modifyDate;
                private String username;
                private int point;
                private int privilege;
                private double balance;
                private double clearBalance;
                /**
                 * Typed Object, like nickName, headImg and the other Object fields below, so it
                 * holds whatever value is assigned. Readers must test with instanceof before
                 * casting, and for the tree to serialize, the value itself must be Serializable or
                 * writeObject throws NotSerializableException.
                 */
                private Object name;
                private Object nickName;
                private Object headImg;
                private String wxHeadImg;
                private Object gender;
                private Object birth;
                private Object address;
                private Object zipCode;
                private Object phone;
                /**
                 * mobile is a String while phone is Object, so getMobile needs no cast but
                 * getPhone does.
                 */
                private String mobile;
                private String superiorCode;
                private String levelSystem;
                private String visitCode;
                private String distributorStatus;
                /**
                 * Stays 0 when never set, just like the long date fields above.
                 */
                private long visitDate;
                /**
                 * Refers to BuyMemberEntity's own AreaEntity class, which is separate from
                 * MenListEntity.AreaEntity even though both declare the same fields.
                 */
                private AreaEntity area;
                /**
                 * Likewise a separate class from MenListEntity.MemberRankEntity.
                 */
                private MemberRankEntity memberRank;
                private Object idcard;
                private Object tenant;
                private String memberCardNo;

                public void setId(int id) {
                    this.id = id;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public void setModifyDate(long modifyDate) {
                    this.modifyDate = modifyDate;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public void setPoint(int point) {
                    this.point = point;
                }

                public void setPrivilege(int privilege) {
                    this.privilege = privilege;
                }

                public void setBalance(double balance) {
                    this.balance = balance;
                }

                public void setClearBalance(double clearBalance) {
                    this.clearBalance = clearBalance;
                }

                /**
                 * Accepts any object, including a String; getName returns it as Object, so a
                 * caller that wants text must cast or call toString on it.
                 */
                public void setName(Object name) {
                    this.name = name;
                }

                public void setNickName(Object nickName) {
                    this.nickName = nickName;
                }

                public void setHeadImg(Object headImg) {
                    this.headImg = headImg;
                }

                public void setWxHeadImg(String wxHeadImg) {
                    this.wxHeadImg = wxHeadImg;
                }

                public void setGender(Object gender) {
                    this.gender = gender;
                }

                public void setBirth(Object birth) {
                    this.birth = birth;
                }

                public void setAddress(Object address) {
                    this.address = address;
                }

                public void setZipCode(Object zipCode) {
                    this.zipCode = zipCode;
                }

                public void setPhone(Object phone) {
                    this.phone = phone;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public void setSuperiorCode(String superiorCode) {
                    this.superiorCode = superiorCode;
                }

                public void setLevelSystem(String levelSystem) {
                    this.levelSystem = levelSystem;
                }

                public void setVisitCode(String visitCode) {
                    this.visitCode = visitCode;
                }

                public void setDistributorStatus(String distributorStatus) {
                    this.distributorStatus = distributorStatus;
                }

                public void setVisitDate(long visitDate) {
                    this.visitDate = visitDate;
                }

                /**
                 * Accepts only BuyMemberEntity.AreaEntity; passing a MenListEntity.AreaEntity does
                 * not compile.
                 */
                public void setArea(AreaEntity area) {
                    this.area = area;
                }

                public void setMemberRank(MemberRankEntity memberRank) {
                    this.memberRank = memberRank;
                }

                public void setIdcard(Object idcard) {
                    this.idcard = idcard;
                }

                public void setTenant(Object tenant) {
                    this.tenant = tenant;
                }

                public void setMemberCardNo(String memberCardNo) {
                    this.memberCardNo = memberCardNo;
                }

                public int getId() {
                    return id;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public long getModifyDate() {
                    return modifyDate;
                }

                public String getUsername() {
                    return username;
                }

                public int getPoint() {
                    return point;
                }

                public int getPrivilege() {
                    return privilege;
                }

                public double getBalance() {
                    return balance;
                }

                public double getClearBalance() {
                    return clearBalance;
                }

                /**
                 * Returns Object, unlike MenListEntity.getName, which returns String, so code that
                 * copies between the two must convert.
                 */
                public Object getName() {
                    return name;
                }

                public Object getNickName() {
                    return nickName;
                }

                public Object getHeadImg() {
                    return headImg;
                }

                public String getWxHeadImg() {
                    return wxHeadImg;
                }

                public Object getGender() {
                    return gender;
                }

                public Object getBirth() {
                    return birth;
                }

                public Object getAddress() {
                    return address;
                }

                public Object getZipCode() {
                    return zipCode;
                }

                public Object getPhone() {
                    return phone;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getSuperiorCode() {
                    return superiorCode;
                }

                public String getLevelSystem() {
                    return levelSystem;
                }

                public String getVisitCode() {
                    return visitCode;
                }

                public String getDistributorStatus() {
                    return distributorStatus;
                }

                public long getVisitDate() {
                    return visitDate;
                }

                /**
                 * Null until set; the result is a live reference, so edits to the returned
                 * AreaEntity change this member.
                 */
                public AreaEntity getArea() {
                    return area;
                }

                public MemberRankEntity getMemberRank() {
                    return memberRank;
                }

                public Object getIdcard() {
                    return idcard;
                }

                public Object getTenant() {
                    return tenant;
                }

                public String getMemberCardNo() {
                    return memberCardNo;
                }

                /**
                 * Ten fields that mix String (name, fullName, treePath) and Object (order, code,
                 * status, location); fullName and treePath are stored separately and are not
                 * derived from name.
                 */
                public static class AreaEntity implements Serializable{

                    private int id;
                    private long createDate;
                    private long modifyDate;
                    private Object order;
                    private String name;
                    private Object code;
                    private String fullName;
                    /**
                     * Kept as a single String; nothing here splits or parses it.
                     */
                    private String treePath;
                    private Object status;
                    private Object location;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setCreateDate(long createDate) {
                        this.createDate = createDate;
                    }

                    public void setModifyDate(long modifyDate) {
                        this.modifyDate = modifyDate;
                    }

                    /**
                     * Typed Object, so any value is stored as given and callers must check its
                     * type before casting.
                     */
                    public void setOrder(Object order) {
                        this.order = order;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setCode(Object code) {
                        this.code = code;
                    }

                    public void setFullName(String fullName) {
                        this.fullName = fullName;
                    }

                    public void setTreePath(String treePath) {
                        this.treePath = treePath;
                    }

                    public void setStatus(Object status) {
                        this.status = status;
                    }

                    public void setLocation(Object location) {
                        this.location = location;
                    }

                    public int getId() {
                        return id;
                    }

                    public long getCreateDate() {
                        return createDate;
                    }

                    public long getModifyDate() {
                        return modifyDate;
                    }

                    public Object getOrder() {
                        return order;
                    }

                    public String getName() {
                        return name;
                    }

                    public Object getCode() {
                        return code;
                    }

                    public String getFullName() {
                        return fullName;
                    }

                    public String getTreePath() {
                        return treePath;
                    }

                    public Object getStatus() {
                        return status;
                    }

                    public Object getLocation() {
                        return location;
                    }
                }

                /**
                 * Five fields; name and isDefault are Object, so each value comes back untyped and
                 * has to be tested with instanceof before it is cast.
                 */
                public static class MemberRankEntity implements Serializable{

                    private int id;
                    private long createDate;
                    private long modifyDate;
                    private Object name;
                    private Object isDefault;

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setCreateDate(long createDate) {
                        this.createDate = createDate;
                    }

                    public void setModifyDate(long modifyDate) {
                        this.modifyDate = modifyDate;
                    }

                    public void setName(Object name) {
                        this.name = name;
                    }

                    public void setIsDefault(Object isDefault) {
                        this.isDefault = isDefault;
                    }

                    public int getId() {
                        return id;
                    }

                    public long getCreateDate() {
                        return createDate;
                    }

                    public long getModifyDate() {
                        return modifyDate;
                    }

                    public Object getName() {
                        return name;
                    }

                    /**
                     * Returns null when the field was never set, since it is a reference rather
                     * than a primitive boolean.
                     */
                    public Object getIsDefault() {
                        return isDefault;
                    }
                }
            }
        }

        /**
         * Abstract although it declares no abstract methods, so new MenListEntity() does not
         * compile and instances come from its subclasses such as OneMemListEntity. Unlike
         * DepListEntity it has no toString override, so printing an element shows only the class
         * name and hash code.
         */
        public static abstract class MenListEntity implements Serializable{

            /**
             * Primitives default to 0 or 0.0 and references to null, so unset and zero read the
             * same for id, point, privilege and the amounts.
             */
            private int id;
            private long createDate;
            private long modifyDate;
            private String username;
            private int point;
            private int privilege;
            /**
             * balance and clearBalance are stored independently; neither is computed from the
             * other.
             */
            private double balance;
            private double clearBalance;
            /**
             * Declared String here, whereas BuyMemberEntity.name is Object, so setName accepts
             * only a String and getName needs no cast.
             */
            private String name;
            private Object nickName;
            private Object headImg;
            private String wxHeadImg;
            private Object gender;
            private Object birth;
            private Object address;
            private Object zipCode;
            private Object phone;
            private String mobile;
            private String superiorCode;
            private String levelSystem;
            private String visitCode;
            private String distributorStatus;
            private long visitDate;
            /**
             * Refers to MenListEntity.AreaEntity, not the BuyMemberEntity one.
             */
            private AreaEntity area;
            private MemberRankEntity memberRank;
            private Object idcard;
            private Object tenant;
            private String memberCardNo;

            public void setId(int id) {
                this.id = id;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setModifyDate(long modifyDate) {
                this.modifyDate = modifyDate;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public void setPrivilege(int privilege) {
                this.privilege = privilege;
            }

            public void setBalance(double balance) {
                this.balance = balance;
            }

            public void setClearBalance(double clearBalance) {
                this.clearBalance = clearBalance;
            }

            /**
             * Accepts only a String; a value that is Object-typed elsewhere must be converted
             * before it is passed in.
             */
            public void setName(String name) {
                this.name = name;
            }

            public void setNickName(Object nickName) {
                this.nickName = nickName;
            }

            public void setHeadImg(Object headImg) {
                this.headImg = headImg;
            }

            public void setWxHeadImg(String wxHeadImg) {
                this.wxHeadImg = wxHeadImg;
            }

            public void setGender(Object gender) {
                this.gender = gender;
            }

            public void setBirth(Object birth) {
                this.birth = birth;
            }

            public void setAddress(Object address) {
                this.address = address;
            }

            public void setZipCode(Object zipCode) {
                this.zipCode = zipCode;
            }

            public void setPhone(Object phone) {
                this.phone = phone;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setSuperiorCode(String superiorCode) {
                this.superiorCode = superiorCode;
            }

            public void setLevelSystem(String levelSystem) {
                this.levelSystem = levelSystem;
            }

            public void setVisitCode(String visitCode) {
                this.visitCode = visitCode;
            }

            public void setDistributorStatus(String distributorStatus) {
                this.distributorStatus = distributorStatus;
            }

            public void setVisitDate(long visitDate) {
                this.visitDate = visitDate;
            }

            /**
             * Accepts only MenListEntity.AreaEntity; an area taken from a BuyMemberEntity has to
             * be copied field by field first.
             */
            public void setArea(AreaEntity area) {
                this.area = area;
            }

            public void setMemberRank(MemberRankEntity memberRank) {
                this.memberRank = memberRank;
            }

            public void setIdcard(Object idcard) {
                this.idcard = idcard;
            }

            public void setTenant(Object tenant) {
                this.tenant = tenant;
            }

            public void setMemberCardNo(String memberCardNo) {
                this.memberCardNo = memberCardNo;
            }

            public int getId() {
                return id;
            }

            public long getCreateDate() {
                return createDate;
            }

            public long getModifyDate() {
                return modifyDate;
            }

            public String getUsername() {
                return username;
            }

            public int getPoint() {
                return point;
            }

            public int getPrivilege() {
                return privilege;
            }

            public double getBalance() {
                return balance;
            }

            public double getClearBalance() {
                return clearBalance;
            }

            /**
             * Returns the stored String or null, with no default text for a missing name.
             */
            public String getName() {
                return name;
            }

            public Object getNickName() {
                return nickName;
            }

            public Object getHeadImg() {
                return headImg;
            }

            public String getWxHeadImg() {
                return wxHeadImg;
            }

            public Object getGender() {
                return gender;
            }

            public Object getBirth() {
                return birth;
            }

            public Object getAddress() {
                return address;
            }

            public Object getZipCode() {
                return zipCode;
            }

            public Object getPhone() {
                return phone;
            }

            public String getMobile() {
                return mobile;
            }

            public String getSuperiorCode() {
                return superiorCode;
            }

            public String getLevelSystem() {
                return levelSystem;
            }

            public String getVisitCode() {
                return visitCode;
            }

            public String getDistributorStatus() {
                return distributorStatus;
            }

            public long getVisitDate() {
                return visitDate;
            }

            public AreaEntity getArea() {
                return area;
            }

            public MemberRankEntity getMemberRank() {
                return memberRank;
            }

            public Object getIdcard() {
                return idcard;
            }

            public Object getTenant() {
                return tenant;
            }

            public String getMemberCardNo() {
                return memberCardNo;
            }

            /**
             * Field-for-field the same as BuyMemberEntity.AreaEntity but a distinct class; an edit
             * to one layout is not reflected in the other.
             */
            public static class AreaEntity implements Serializable {

                private int id;
                private long createDate;
                private long modifyDate;
                private Object order;
                private String name;
                private Object code;
                private String fullName;
                private String treePath;
                private Object status;
                private Object location;

                public void setId(int id) {
                    this.id = id;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public void setModifyDate(long modifyDate) {
                    this.modifyDate = modifyDate;
                }

                /**
                 * Stores any object unchanged; the type is not checked.
                 */
                public void setOrder(Object order) {
                    this.order = order;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setCode(Object code) {
                    this.code = code;
                }

                public void setFullName(String fullName) {
                    this.fullName = fullName;
                }

                public void setTreePath(String treePath) {
                    this.treePath = treePath;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public void setLocation(Object location) {
                    this.location = location;
                }

                public int getId() {
                    return id;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public long getModifyDate() {
                    return modifyDate;
                }

                public Object getOrder() {
                    return order;
                }

                public String getName() {
                    return name;
                }

                public Object getCode() {
                    return code;
                }

                public String getFullName() {
                    return fullName;
                }

                public String getTreePath() {
                    return treePath;
                }

                public Object getStatus() {
                    return status;
                }

                public Object getLocation() {
                    return location;
                }
            }

            /**
             * Same five fields as BuyMemberEntity.MemberRankEntity, but a separate class, so
             * instances cannot be swapped between the two trees.
             */
            public static class MemberRankEntity implements Serializable {

                private int id;
                private long createDate;
                private long modifyDate;
                private Object name;
                private Object isDefault;

                public void setId(int id) {
                    this.id = id;
                }

                public void setCreateDate(long createDate) {
                    this.createDate = createDate;
                }

                public void setModifyDate(long modifyDate) {
                    this.modifyDate = modifyDate;
                }

                /**
                 * Accepts any object as the name; nothing converts it to text.
                 */
                public void setName(Object name) {
                    this.name = name;
                }

                public void setIsDefault(Object isDefault) {
                    this.isDefault = isDefault;
                }

                public int getId() {
                    return id;
                }

                public long getCreateDate() {
                    return createDate;
                }

                public long getModifyDate() {
                    return modifyDate;
                }

                public Object getName() {
                    return name;
                }

                /**
                 * Returns null when never set, and otherwise whatever object was stored, so check
                 * it with instanceof before use.
                 */
                public Object getIsDefault() {
                    return isDefault;
                }
            }
        }
    }
}
