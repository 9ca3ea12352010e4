package com.example.tianxiazhilian.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chat contact cached in the local database (see DatabaseHelper). The writers keep the user id in
 * email (the row id, so rows are looked up with queryForId(userId)), the avatar URL in name and the
 * display name in phone; the conversation screen shows phone as its title.
 */
@DatabaseTable(tableName = "contact")
public class Contact {

    @DatabaseField(id = true)
    private String email;

    @DatabaseField
    private String name;

    @DatabaseField
    private String phone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
