/*
 * Picks the Domain for a component that has none: every ContextComponent shares one default
 * domain, and any other component gets a fresh domain named by its toString().
 */
package com.yahoo.platform.mobile.crt;

import com.yahoo.platform.mobile.crt.context.ContextComponent;

public final class DomainHelper
{
    private static Domain defaultDomain = new Domain("com.yahoo.platform.mobile.crt.context");

    public static Domain resolveDomain(Component component)
    {
        Domain domain = component.getDomain();
        if (domain == null)
        {
            if (component instanceof ContextComponent)
                domain = defaultDomain;
            else
                domain = new Domain(component.toString());
        }

        return domain;
    }
}
