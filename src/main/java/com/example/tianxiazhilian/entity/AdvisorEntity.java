package com.example.tianxiazhilian.entity;

import java.io.Serializable;
import com.example.tianxiazhilian.model.Profile;

/**
 * An advisor row of the advisor search list.
 */
public class AdvisorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String avatar;

    private String nickname;

    private String username;

    private String location;

    private Profile profile;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getLocation() {
        return location;
    }

    public Profile getProfile() {
        return profile;
    }
}
