/*
 * Exposes the key-store providers known to KeyStoreProviderFactory as ProviderRepresentation
 * objects. get looks one up by id, and list returns all providers or only the valid ones. clear
 * asks every provider to clear itself, one at a time. Each public method fetches the factory
 * singleton afresh and logs its own call.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.x509.KeyStoreProvider;
import br.com.renterex.icrypto.common.x509.KeyStoreProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class ProviderService
{
  private final static ProviderService INSTANCE = new ProviderService();
  
  private ProviderService()
  {
    
  }

  public void clear()
  {
    ICryptoLog.getLogger().info("ProviderService.clear();");
    
    KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
    List<KeyStoreProvider> list = factory.getProviders();
    // Each provider is cleared inside its own try block, so a failure is only logged as a warning
    // and the remaining providers are still cleared.
    for (KeyStoreProvider provider : list) {
      try {
        ICryptoLog.getLogger().info("Cleaning " + provider.getName());
        provider.clear();
      }
      catch (Exception e) {
        ICryptoLog.getLogger().warn(e.getMessage(), e);
      }
    }
  }
  
  public ProviderRepresentation get(String id)
  {
    ICryptoLog.getLogger().info("ProviderService.get();");
    
    KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
    // If the factory returns null, toProvider passes that null back to the caller.
    KeyStoreProvider provider = factory.getProvider(id);
    return toProvider(provider);
  }
  
  public List<ProviderRepresentation> list(Boolean valid)
  {
    ICryptoLog.getLogger().info("ProviderService.list();");
    
    KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
    List<KeyStoreProvider> list = factory.getProviders();
    
    List<ProviderRepresentation> tmp = new ArrayList<ProviderRepresentation>();
    for (KeyStoreProvider provider : list) {
      
      boolean add = true;
      // The filter applies only for Boolean.TRUE. A null or FALSE argument returns every provider,
      // including invalid ones.
      if (valid != null && valid.booleanValue()) {
        if (!provider.isValid())
          add = false;
      }
      
      if (add) {
        ProviderRepresentation pr = toProvider(provider);
        // toProvider returns null only for a null provider, so such entries are skipped rather
        // than added.
        if (pr != null) tmp.add(pr);
      }
    }
    
    return tmp;
  }
  
  private ProviderRepresentation toProvider(KeyStoreProvider provider)
  {
    if (provider == null) return null;
    
    ProviderRepresentation providerRepresentation = new ProviderRepresentation();
    // Id and name are both filled from the provider's name, so the two are always equal in the
    // returned representation.
    providerRepresentation.setId(provider.getName());
    providerRepresentation.setName(provider.getName());
    providerRepresentation.setProvider(provider.getProvider());
    providerRepresentation.setValid(provider.isValid());
    
    return providerRepresentation;
  }
  
  public static ProviderService getInstance()
  {
    return INSTANCE;
  }

}
