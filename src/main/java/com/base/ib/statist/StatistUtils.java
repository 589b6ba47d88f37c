package com.base.ib.statist;

/**
 * The statistics entry under the name the address list uses (reportPageDuration).
 */
public class StatistUtils extends StatistFacade {
}
