/*
 * Abstract base with an empty constructor; subclasses supply the NetReleaseChecker release check.
 */
package com.elraro.net.node;

import com.elraro.net.listener.NetReleaseChecker;

public abstract class ReleasableNetNode implements NetReleaseChecker
{
    public ReleasableNetNode()
    {

    }
}
