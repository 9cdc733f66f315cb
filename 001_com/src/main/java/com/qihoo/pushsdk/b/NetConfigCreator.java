/*
 * Rebuilds a NetConfig from a Parcel for Android IPC. The values are read in a fixed order of five
 * longs, two strings, one int and seven longs, which must match the write order exactly; a single
 * mismatch shifts every later value.
 */
package com.qihoo.pushsdk.b;

import android.os.Parcel;
import android.os.Parcelable;

final class NetConfigCreator implements Parcelable.Creator {
    NetConfigCreator() {
    }

    /**
     * The retry limit is the only int. It sits between the user id and the reconnect intervals, so
     * moving it would corrupt every following long.
     */
    public final NetConfig readNetConfig(Parcel parcel) {
        NetConfig config = new NetConfig();
        config.connectTimeout = parcel.readLong();
        config.readTimeout = parcel.readLong();
        config.heartbeatInterval = parcel.readLong();
        config.minHeartbeatInterval = parcel.readLong();
        config.maxHeartbeatInterval = parcel.readLong();
        config.appId = parcel.readString();
        config.userId = parcel.readString();
        config.retryLimit = parcel.readInt();
        config.reconnectInterval = parcel.readLong();
        config.minReconnectInterval = parcel.readLong();
        config.maxReconnectInterval = parcel.readLong();
        config.idleTimeout = parcel.readLong();
        config.ackTimeout = parcel.readLong();
        config.pingTimeout = parcel.readLong();
        config.updateInterval = parcel.readLong();
        return config;
    }

    public final NetConfig[] newNetConfigArray(int size) {
        return new NetConfig[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Both Creator methods forward to the typed helpers, so callers get NetConfig objects and
        // NetConfig arrays.
        return readNetConfig(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return newNetConfigArray(size);
    }
}
