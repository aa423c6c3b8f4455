package app.injection;

import ld.e_2;

public interface ServiceProvider {
    /**
     * Returns the configuration instance wired up by the implementing component.
     */
    e_2 getConfig();

}
