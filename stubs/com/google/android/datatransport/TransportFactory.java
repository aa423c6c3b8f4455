// Stand-in for Google's Data Transport com.google.android.datatransport.TransportFactory (not
// served): the sender Firebase Performance logs through. Only the type is used here
// (app.injection.AppComponent, the Firebase Performance stand-ins), so it has no members.
package com.google.android.datatransport;

public interface TransportFactory {
}
