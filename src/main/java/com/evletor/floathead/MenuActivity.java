package com.evletor.floathead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evletor.floathead.Service.CoreService;
import com.evletor.floathead.tool.AppTool;

import java.io.File;

/** The appliance menu: the launcher, and the screen the control screen returns to. */
public class MenuActivity extends AppCompatActivity {
    /** The page that the control screen's web view shows. */
    public static String info_url = "http://info-server.example/info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_view);
        AppTool.addActivity(this);

        findViewById(R.id.ctrEntry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, CtrActivity.class));
            }
        });

        if (!CoreService.isReady()) {
            startService(new Intent(this, CoreService.class));
        }
    }

    /** The folder of that name under the app's own storage. */
    public static File filePath(Context context, String folder) {
        return new File(context.getFilesDir() + folder);
    }

    /** Deletes the folder and all it holds. */
    public static void removeDirectory(File dir) {
        CoreService.deleteDir(dir);
    }
}
