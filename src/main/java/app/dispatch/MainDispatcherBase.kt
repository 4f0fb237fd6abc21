package app.dispatch

import gb.g1_2

internal sealed class MainDispatcherBase : g1_2()
