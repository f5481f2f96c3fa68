package com.telvelio.migo.holder;

/**
 * Row value: the recommend text of a shop, as the shop details screen builds it; the adapter reads
 * it as a ReasonTextHolder.
 */
public class TitleHolder extends ReasonTextHolder {

    /**
     * Adds no state or behaviour; the title goes straight to ReasonTextHolder's constructor.
     */
    public TitleHolder(String title) {
        super(title);
    }
}
