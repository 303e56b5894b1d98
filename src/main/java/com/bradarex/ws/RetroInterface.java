/*
 * Declares the web service's endpoints for Retrofit 1. Each method POSTs a form-encoded body,
 * built from its @Field names, to a PHP script and returns nothing. The reply, parsed into the
 * named model type, arrives asynchronously in the Callback's success or failure. Most calls
 * identify the user with a userid field, while getCountries and getCustomerGroup send a signature
 * instead.
 */
package com.bradarex.ws;

import com.bradarex.ws.models.Account;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Authenticate;
import com.bradarex.ws.models.Category;
import com.bradarex.ws.models.CustomerGroup;
import com.bradarex.ws.models.EmailAlerts;
import com.bradarex.ws.models.Game;
import com.bradarex.ws.models.Partner;
import com.bradarex.ws.models.Products;
import com.bradarex.ws.models.Regions;
import com.bradarex.ws.models.Suburbs;
import com.bradarex.ws.models.ValueLabelClass;
import com.bradarex.ws.models.WsResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The calls of the web service at App.BASE_URL
 */
public interface RetroInterface {

	@FormUrlEncoded
	@POST("/login.php")
	void doLogin(@Field("email") String email, @Field("password") String password, Callback<Authenticate> callback);

	@FormUrlEncoded
	@POST("/forgot_password.php")
	void forgotPassword(@Field("email") String email, Callback<WsResult> callback);

	/**
	 * group_id and tradie_type go as ints while country_id goes as a string; the form body carries
	 * each as text, so 3 and "3" arrive the same.
	 */
	@FormUrlEncoded
	@POST("/register.php")
	void doRegister(@Field("firstname") String firstname, @Field("lastname") String lastname,
			@Field("email") String email, @Field("password") String password, @Field("group_id") int groupId,
			@Field("tradie_type") int tradieType, @Field("mobile") String mobile, @Field("fax") String fax,
			@Field("telephone") String telephone, @Field("street") String street, @Field("city") String city,
			@Field("region") String region, @Field("postcode") String postcode, @Field("country_id") String countryId,
			@Field("api_key") String apiKey, Callback<WsResult> callback);

	@FormUrlEncoded
	@POST("/categories.php")
	void getCatList(@Field("userid") String userid, Callback<ArrayList<Category>> callback);

	/**
	 * parent_id picks whose subcategories are listed; the reply has the same Category shape as
	 * getCatList's.
	 */
	@FormUrlEncoded
	@POST("/subcategories.php")
	void getSubCatList(@Field("userid") String userid, @Field("parent_id") String parentId,
			Callback<ArrayList<Category>> callback);

	@FormUrlEncoded
	@POST("/regions.php")
	void getRegion(@Field("userid") String userid, Callback<Regions> callback);

	/**
	 * state narrows the suburbs to one region; the reply is a Suburbs wrapper type, not a bare
	 * ArrayList like getCatList's.
	 */
	@FormUrlEncoded
	@POST("/suburbs.php")
	void getSuburb(@Field("userid") String userid, @Field("state") String state, Callback<Suburbs> callback);

	@FormUrlEncoded
	@POST("/countries.php")
	void getCountries(@Field("signature") String signature, Callback<ArrayList<ValueLabelClass>> callback);

	@FormUrlEncoded
	@POST("/customer_group.php")
	void getCustomerGroup(@Field("signature") String signature, Callback<CustomerGroup> callback);

	@FormUrlEncoded
	@POST("/advertising.php")
	void getAdvertising(@Field("userid") String userid, @Field("page") String page,
			Callback<ArrayList<Advertise>> callback);

	/**
	 * Every filter goes as a string, including latitude and longitude; Retrofit 1 leaves a field
	 * out of the body when its argument is null, so unused filters can be passed as null.
	 */
	@FormUrlEncoded
	@POST("/search_listing.php")
	void getSearchListing(@Field("userid") String userid, @Field("mode") String mode, @Field("suburb") String suburb,
			@Field("state_id") String stateId, @Field("category_id") String categoryId,
			@Field("searchkey") String searchkey, @Field("last_id") String lastId, @Field("latitude") String latitude,
			@Field("longitude") String longitude, @Field("email_alert") String emailAlert, Callback<Products> callback);

	/**
	 * userid and send_copy are ints here, unlike the string userid most other calls take.
	 */
	@FormUrlEncoded
	@POST("/send_enquiry.php")
	void sendEnquiry(@Field("userid") int userid, @Field("product_id") String productId,
			@Field("message") String message, @Field("send_copy") int sendCopy, Callback<WsResult> callback);

	/**
	 * An int last_id is written as its decimal text, so 40 becomes "40", the same text a string
	 * last_id would send in getSearchListing.
	 */
	@FormUrlEncoded
	@POST("/product_listing.php")
	void getProductListing(@Field("userid") int userid, @Field("last_id") int lastId, Callback<Products> callback);

	@FormUrlEncoded
	@POST("/delete_listing.php")
	void deleteListing(@Field("userid") int userid, @Field("product_id") String productId,
			Callback<WsResult> callback);

	@FormUrlEncoded
	@POST("/add_listing.php")
	void addListing(@Field("category_id") String categoryId, @Field("subcategory_id") String subcategoryId,
			@Field("userid") String userid, @Field("name") String name, @Field("description") String description,
			@Field("price") String price, @Field("state_id") String stateId, @Field("suburb") String suburb,
			@Field("condition") String condition, @Field("payment") String payment, @Field("mobile") String mobile,
			Callback<WsResult> callback);

	/**
	 * Takes the same fields as addListing plus product_id, which names the listing to change.
	 */
	@FormUrlEncoded
	@POST("/edit_listing.php")
	void editListing(@Field("category_id") String categoryId, @Field("subcategory_id") String subcategoryId,
			@Field("userid") String userid, @Field("name") String name, @Field("description") String description,
			@Field("price") String price, @Field("state_id") String stateId, @Field("suburb") String suburb,
			@Field("condition") String condition, @Field("payment") String payment, @Field("mobile") String mobile,
			@Field("product_id") String productId, Callback<WsResult> callback);

	@FormUrlEncoded
	@POST("/alert_listing.php")
	void getAlertListing(@Field("userid") String userid, Callback<EmailAlerts> callback);

	/**
	 * searchalert_id uses the same field name as EmailAlert.searchalert_id.
	 */
	@FormUrlEncoded
	@POST("/delete_alert.php")
	void deleteAlert(@Field("userid") String userid, @Field("searchalert_id") String searchalertId,
			Callback<WsResult> callback);

	@FormUrlEncoded
	@POST("/profile.php")
	void getProfile(@Field("userid") String userid, Callback<Account> callback);

	/**
	 * Unlike doRegister, this sends company and a signature but no group or tradie type; its
	 * fields mostly mirror those of the Account that getProfile returns.
	 */
	@FormUrlEncoded
	@POST("/edit_profile.php")
	void editProfile(@Field("firstname") String firstname, @Field("lastname") String lastname,
			@Field("email") String email, @Field("password") String password, @Field("company") String company,
			@Field("fax") String fax, @Field("mobile") String mobile, @Field("telephone") String telephone,
			@Field("street") String street, @Field("city") String city, @Field("region") String region,
			@Field("postcode") String postcode, @Field("country_id") String countryId,
			@Field("signature") String signature, @Field("userid") String userid, Callback<WsResult> callback);

	@FormUrlEncoded
	@POST("/game_list.php")
	void getGameList(@Field("userid") String userid, Callback<ArrayList<Game>> callback);

	@FormUrlEncoded
	@POST("/partners.php")
	void getPartnerListing(@Field("userid") String userid, Callback<ArrayList<Partner>> callback);
}
