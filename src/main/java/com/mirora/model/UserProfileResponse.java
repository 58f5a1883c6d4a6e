/*
 * Holds a UserProfile from the nested bundle at field 2. It also keeps a validity flag that starts
 * true and stays false once invalidate is called. getResponse rebuilds the bundle from
 * FilterData's and the profile's when response is null.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class UserProfileResponse extends FilterData {

    private UserProfile profile;

    private boolean valid = true;

    public UserProfileResponse(Bundle2 response) {
        super(response);

        if (this.response.containsKey((byte) 2)) {
            profile = new UserProfile(this.response.getBundle((byte) 2));
        }
    }

    /**
     * Does not touch an existing response bundle; only a rebuild in getResponse picks up the new
     * profile.
     */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * @return the response
     */
    @Override
    public Bundle2 getResponse() {
        if (response == null) {
            response = super.getResponse();
            if (profile != null) {
                response.put((byte) 2, profile.getResponse());
            }
        }

        return response;
    }
}
