package com.yahoo.platform.mobile.crt.context;

import com.yahoo.platform.mobile.crt.Component;

/**
 * A component that runs in the shared context domain instead of a domain of its own.
 */
public class ContextComponent extends Component {
}
