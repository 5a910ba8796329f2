/*
 * Checks that a Driver reads its names, portrait and nested car from JSON. It also checks that
 * missing fields, including a missing car, come back as empty strings rather than nulls.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;

import com.jalvator.laca.model.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so the Android org.json classes the models use work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    @Test
    public void driverWithAndWithoutCar() {
        Driver driver = new Driver("{\"first_name\":\"Rui\",\"last_name\":\"Costa\",\"portrait\":\"http://x/p.png\","
                + "\"car\":{\"make\":\"Toyota\",\"model\":\"Prius\",\"license_plate\":\"7ABC123\"}}");
        assertEquals("Rui Costa http://x/p.png", driver.firstName + " " + driver.lastName + " " + driver.portrait);
        assertEquals("Toyota Prius 7ABC123", driver.car.make + " " + driver.car.model + " " + driver.car.licensePlate);

        // Only first_name is given. The last name is empty, and car is still an object whose model
        // is empty.
        Driver noCar = new Driver("{\"first_name\":\"Rui\"}");
        assertEquals("Rui", noCar.firstName);
        assertEquals("", noCar.lastName);
        assertEquals("", noCar.car.model);
    }
}
