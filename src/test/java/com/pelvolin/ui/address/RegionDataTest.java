package com.pelvolin.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvolin.ui.address.bean.JPCityBean;
import com.pelvolin.ui.address.db.CopyDatabase;
import com.pelvolin.ui.address.db.JPAddDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The region choice of the address form reads the shipped address data (res/raw/address.db),
 * copied into place by CopyDatabase: provinces, then a province's cities, then a city's
 * districts, with the codes the form sends as cdcode.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionDataTest {

    private static List<String> names(List<JPCityBean> list) {
        List<String> out = new ArrayList<>();
        for (JPCityBean b : list) {
            out.add(b.getName());
        }
        return out;
    }

    private static JPCityBean named(List<JPCityBean> list, String name) {
        for (JPCityBean b : list) {
            if (name.equals(b.getName())) {
                return b;
            }
        }
        throw new AssertionError(name + " not in " + names(list));
    }

    @Test
    public void provincesCitiesAndDistrictsComeFromTheShippedData() {
        Application app = RuntimeEnvironment.getApplication();
        new CopyDatabase(app).copyDatabase();
        JPAddDBManager db = new JPAddDBManager(app);

        List<JPCityBean> provinces = db.queryProvince();
        assertEquals(34, provinces.size());
        JPCityBean guangdong = named(provinces, "广东省");
        assertEquals(440000, guangdong.getId());

        List<JPCityBean> cities = db.queryCityAndTown(guangdong.getId());
        JPCityBean guangzhou = named(cities, "广州市");
        assertEquals(guangdong.getId(), guangzhou.getFa_id());

        List<JPCityBean> districts = db.queryCityAndTown(guangzhou.getId());
        assertTrue(names(districts).contains("天河区"));
        // a municipality's one city leads to its districts, as the form's municipality map expects
        List<JPCityBean> beijing = db.queryCityAndTown(110000);
        assertEquals(110100, beijing.get(0).getId());
        assertTrue(names(db.queryCityAndTown(110100)).contains("朝阳区"));
        // a district has nothing below it
        assertTrue(db.queryCityAndTown(named(districts, "天河区").getId()).isEmpty());
    }
}
