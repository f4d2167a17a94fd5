package com.fendenex.composantapplication.wdgen;

import fr.pcsoft.wdjava.core.poo.WDStructure;

/**
 * A structure of which no instance can be made, for the deserializer's test.
 */
public abstract class GWDCstAbstraite extends WDStructure
{
}
