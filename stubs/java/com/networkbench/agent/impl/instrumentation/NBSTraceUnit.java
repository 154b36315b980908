// Stand-in for the Tingyun (NBS) trace unit: only the type of the _nbs_trace fields.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
