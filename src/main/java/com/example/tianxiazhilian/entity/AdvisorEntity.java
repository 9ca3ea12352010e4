package com.example.tianxiazhilian.entity;

import com.example.tianxiazhilian.model.User;

/**
 * An advisor row of the advisor search list: the advisor's User (avatar, names, location and
 * advisor profile). A row's entry is also handed on as the User to the person page.
 */
public class AdvisorEntity extends User {
    private static final long serialVersionUID = 1L;
}
