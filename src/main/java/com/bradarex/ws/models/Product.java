/*
 * A listing record that can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel read and write the same sixteen values in the same order, and
 * CREATOR rebuilds instances on the receiving side. Fields are public; setters cover the editable
 * details, while product_id and sku have getters only.
 */
package com.bradarex.ws.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Product implements Parcelable {

    public String product_id;
    public String name;
    public String description;
    public String price;
    public String condition;
    public String payment;
    public String state;
    public String state_id;
    public String suburb;
    public String sku;
    public String customer_mobile;
    public String category_id;
    public String category_name;
    public String subcategory_id;
    public String subcategory_name;
    /**
     * Starts as an empty list so that readStringList in the Parcel constructor has a non-null list
     * to fill.
     */
    public ArrayList<String> product_images = new ArrayList<>();

    /**
     * Leaves every field at its default, for code that fills the fields afterwards.
     */
    public Product() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field in
     * one method but not the other shifts every later value into the wrong field.
     */
    protected Product(Parcel in) {
        // Parcel writes strings null-safely, so a null field comes back null.
        product_id = in.readString();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        condition = in.readString();
        payment = in.readString();
        state = in.readString();
        state_id = in.readString();
        suburb = in.readString();
        sku = in.readString();
        customer_mobile = in.readString();
        category_id = in.readString();
        category_name = in.readString();
        subcategory_id = in.readString();
        subcategory_name = in.readString();
        // The image list comes last in both methods; its count precedes its strings in the parcel,
        // so it can have any length.
        in.readStringList(product_images);
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getSku() {
        return sku;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(String subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getSubcategory_name() {
        return subcategory_name;
    }

    public void setSubcategory_name(String subcategory_name) {
        this.subcategory_name = subcategory_name;
    }

    public ArrayList<String> getProduct_images() {
        return product_images;
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(condition);
        dest.writeString(payment);
        dest.writeString(state);
        dest.writeString(state_id);
        dest.writeString(suburb);
        dest.writeString(sku);
        dest.writeString(customer_mobile);
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(subcategory_id);
        dest.writeString(subcategory_name);
        dest.writeStringList(product_images);
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            // Returns an array of nulls for the Parcel machinery to fill.
            return new Product[size];
        }
    };
}
