package com.toltech.appstore.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the app store's user-id service (com.toltech.appstore.service.ConsumeService),
 * which ConsumeServiceConnection reaches by reflection: the bound binder returns the user id it
 * was made with.
 */
public interface ConsumeService {
    String getItvUserId();

    class Stub extends Binder implements ConsumeService {
        private final String userId;

        public Stub(String userId) {
            this.userId = userId;
        }

        public String getItvUserId() {
            return userId;
        }

        public static ConsumeService asInterface(IBinder binder) {
            return (ConsumeService) binder;
        }
    }
}
