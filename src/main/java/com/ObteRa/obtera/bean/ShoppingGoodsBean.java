/*
 * Holds a shopping cart response: a status message, plus a data part with a token and a cart whose
 * items carry product, quantity, price and point values. Every class in the tree implements
 * Serializable, so the whole object can go through Java serialization, provided the List instance
 * stored in cartItems is itself serializable. The classes only store and return values; cart
 * totals and item subtotals are set from outside and never recomputed here.
 */
package com.ObteRa.obtera.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared on this or any nested class. The JVM therefore derives one from
 * each class's shape, so adding or removing a field makes previously serialized copies fail to
 * load.
 */
public class ShoppingGoodsBean implements Serializable {

  private MessageEntity message;
  private DataEntity data;

  public void setMessage(MessageEntity message) {
    this.message = message;
  }

  public void setData(DataEntity data) {
    this.data = data;
  }

  public MessageEntity getMessage() {
    return message;
  }

  public DataEntity getData() {
    return data;
  }

  public static class MessageEntity implements Serializable {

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

  public static class DataEntity implements Serializable {

    /**
     * Stored and returned as is; nothing here reads or refreshes the token.
     */
    private String token;
    private CartEntity cart;

    public void setToken(String token) {
      this.token = token;
    }

    public void setCart(CartEntity cart) {
      this.cart = cart;
    }

    public String getToken() {
      return token;
    }

    public CartEntity getCart() {
      return cart;
    }

    /**
     * Holds cart-level totals. effectiveQuantity, effectivePoint and effectivePrice are plain
     * stored numbers: calling setQuantity(3) on an item priced 10.0 whose subTotal is 20.0 leaves
     * both that subTotal and effectivePrice unchanged.
     */
    public static class CartEntity implements Serializable{

      private int id;
      private int effectiveQuantity;
      /**
       * Held as an int while each item's point is a long, so summing item points into this field
       * needs a narrowing cast.
       */
      private int effectivePoint;
      private double effectivePrice;
      private List<CartItemsEntity> cartItems;

      public void setId(int id) {
        this.id = id;
      }

      public void setEffectiveQuantity(int effectiveQuantity) {
        this.effectiveQuantity = effectiveQuantity;
      }

      public void setEffectivePoint(int effectivePoint) {
        this.effectivePoint = effectivePoint;
      }

      public void setEffectivePrice(double effectivePrice) {
        this.effectivePrice = effectivePrice;
      }

      public void setCartItems(List<CartItemsEntity> cartItems) {
        this.cartItems = cartItems;
      }

      public int getId() {
        return id;
      }

      public int getEffectiveQuantity() {
        return effectiveQuantity;
      }

      public int getEffectivePoint() {
        return effectivePoint;
      }

      public double getEffectivePrice() {
        return effectivePrice;
      }

      public List<CartItemsEntity> getCartItems() {
        return cartItems;
      }

      public static class CartItemsEntity implements Serializable {

        /**
         * Kept as text, and starts as the string 0.0d rather than a number; code that needs a
         * numeric value must parse it.
         */
        private String installFree = "0.0d";
        private int id;
        private int productId;
        private String fullName;
        private String unit;
        private String thumbnail;
        private int quantity;
        private double price;
        private double subTotal;
        private double discount;
        private String stock;
        private String isMarketable;

        /**
         * Starts false. The accessors follow the JavaBeans boolean pattern, isSelect() and
         * setSelect(), so bean introspection sees a property named select while the field itself
         * is named isSelect.
         */
        private boolean isSelect = false;
        private long point;

        public long getPoint() {
          return point;
        }

        public void setPoint(long point) {
          this.point = point;
        }

        public boolean isSelect() {
          return isSelect;
        }

        public void setSelect(boolean select) {
          isSelect = select;
        }

        public String getInstallFree() {
          return installFree;
        }

        public void setInstallFree(String installFree) {
          this.installFree = installFree;
        }

        /**
         * Builds a one-line text form from installFree, id, productId, fullName, unit, thumbnail,
         * quantity, price, subTotal and discount; the other fields are left out of it. Unset
         * string fields print as null inside the quotes.
         */
        @Override public String toString() {
          return "CartItemsEntity{" +
              "installFree='" + installFree + '\'' +
              ", id=" + id +
              ", productId=" + productId +
              ", fullName='" + fullName + '\'' +
              ", unit='" + unit + '\'' +
              ", thumbnail='" + thumbnail + '\'' +
              ", quantity=" + quantity +
              ", price=" + price +
              ", subTotal=" + subTotal +
              ", discount=" + discount +
              '}';
        }

        public void setId(int id) {
          this.id = id;
        }

        public void setProductId(int productId) {
          this.productId = productId;
        }

        public void setFullName(String fullName) {
          this.fullName = fullName;
        }

        public void setUnit(String unit) {
          this.unit = unit;
        }

        public void setThumbnail(String thumbnail) {
          this.thumbnail = thumbnail;
        }

        public void setQuantity(int quantity) {
          this.quantity = quantity;
        }

        public void setPrice(double price) {
          this.price = price;
        }

        public void setSubTotal(double subTotal) {
          this.subTotal = subTotal;
        }

        public void setDiscount(double discount) {
          this.discount = discount;
        }

        public int getId() {
          return id;
        }

        public int getProductId() {
          return productId;
        }

        public String getFullName() {
          return fullName;
        }

        public String getUnit() {
          return unit;
        }

        public String getThumbnail() {
          return thumbnail;
        }

        public int getQuantity() {
          return quantity;
        }

        public double getPrice() {
          return price;
        }

        public double getSubTotal() {
          return subTotal;
        }

        public double getDiscount() {
          return discount;
        }
      }
    }
  }
}
