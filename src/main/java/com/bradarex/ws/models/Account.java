/*
 * Holds a user's profile as returned by getProfile. The fields are private, and the class has
 * getters but no setters or constructor, so values come only from reflective parsing of the reply,
 * whose keys match the snake_case field names.
 */
package com.bradarex.ws.models;

public class Account {
    /**
     * Every field starts null and stays null for any key the reply omits.
     */
    private String firstname, lastname, email, password, company, fax, mobile, telephone, street, city,
            region, region_name, postcode, country_id, country_name;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCompany() {
        return company;
    }

    public String getFax() {
        return fax;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }
}
