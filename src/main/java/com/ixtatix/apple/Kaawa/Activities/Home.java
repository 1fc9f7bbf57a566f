/*
 * Main screen after sign-in: it makes the toolbar the action bar, hosts MainFragment in the
 * container, and routes menu choices, sending the profile item to EditProfileActivity and every
 * other item to PopUp.popUpMenu with its id.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ixtatix.apple.Kaawa.Fragments.DrawerFragments.MainFragment;
import com.ixtatix.apple.Kaawa.R;
import com.ixtatix.apple.Kaawa.Utils.PopUp;

public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);

        // Only on a fresh start; after recreation the fragment manager restores the old
        // MainFragment, and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_profile) {
            startActivity(new Intent(this, EditProfileActivity.class));
        } else {
            PopUp.popUpMenu(this, item.getItemId());
        }
        // Every item is also passed on to the superclass, whichever branch ran.
        return super.onOptionsItemSelected(item);
    }
}
