/*
 * Contract for a profile row: avatar URL or resource, display name, description, identifiers, and
 * a tap action that receives a Context.
 */
package com.dratemex.boogoo.tim.model;

import android.content.Context;

/**
 * 用户资料摘要
 */
public interface ProfileSummary {

    public String getAvatarUrl();
    public int getAvatarRes();
    public String getName();
    public String getDescription();
    public String getIdentify();

    public void onClick(Context context);

    public String getUserId();

}
