package com.app.kanale24;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kanale24tv_v5.R;

public class checkadblockactive extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checka);
    }


}
