package com.telvelio.migo.holder;

/**
 * Row value of a row that shows no data.
 */
public class EmptyHolder {
}
