package com.ralnora.Subscribe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralnora.Fragments.StoreFragment;
import com.ralnora.R;

/**
 * Shows the Store page (plans and payment options) on its own screen, for the paid-only features
 * that send unpaid users here.
 */
public class SubscribPackages extends AppCompatActivity {
    ImageView back_button = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrib_packages);

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribPackages.this.finish();
            }
        });

        // After a recreation the fragment manager restores the StoreFragment by itself.
        if (savedInstanceState == null) {
            // commit() is asynchronous, so the fragment is attached after onCreate returns. The
            // layout must contain store_container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.store_container, new StoreFragment()).commit();
        }
    }
}
