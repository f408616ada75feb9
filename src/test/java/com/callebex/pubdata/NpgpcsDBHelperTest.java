/*
 * Runs the place-point lookups against an in-memory H2 database in Oracle mode, using a connection
 * from the pool. For store 1 it checks the name, the top-level distribution centre and the
 * storage. It also checks the null result for an unknown point and the role check for ids 1 and 0.
 */
package com.callebex.pubdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.sql.Connection;

import org.junit.Test;

/**
 * The place-point lookups for server code, on the shipped schema and seeds (store 1 is
 * served by the centres 1, level 1, and 2, level 2).
 */
public class NpgpcsDBHelperTest {

    @Test
    public void placePointLookups() throws Exception {
        // Set before the pool is asked for a connection.
        DefaultNPParam.dburl = "jdbc:h2:mem:npgpcs;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        try (Connection con = DBConnectPoolFactory.getInstance().getConnection()) {
            assertEquals("中心门店", NpgpcsDBHelper.getPlacePointByID(con, "1").getItemValue(0, "placepointname"));
            assertEquals("the centre of the highest level", "区域配送中心",
                    NpgpcsDBHelper.getTopPlaceCenterByPointID(con, "1").getItemValue(0, "placecentername"));
            // An unknown place point gives null, not an empty result.
            assertNull(NpgpcsDBHelper.getTopPlaceCenterByPointID(con, "99"));
            assertTrue(NpgpcsDBHelper.isPlacePointRole(con, "1"));
            assertFalse(NpgpcsDBHelper.isPlacePointRole(con, "0"));
            assertEquals("1", NpgpcsDBHelper.getStorageByPlaceId(con, "1"));
        }
    }
}
