package com.google.android.gms.measurement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import measurement.ControllerBinder;
import measurement.InitConfig;
import measurement.MeasurementHost;
import measurement.UploadController;

// The measurement service Android starts for apps that bind it: serves its UploadController through a ControllerBinder.
public final class AppMeasurementService extends Service {
    private UploadController controller;

    @Override
    public void onCreate() {
        controller = new UploadController(new MeasurementHost(this, new InitConfig(null, null, null)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ControllerBinder(controller);
    }
}
