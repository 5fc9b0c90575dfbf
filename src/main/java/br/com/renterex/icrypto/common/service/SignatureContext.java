/*
 * Mutable holder for the settings of one signing request. PadesSignatureService.parse fills it
 * once per request, and sign then reads it for each item. It has no logic beyond plain getters and
 * setters, and no field is checked or defaulted here, so any field a caller does not set stays
 * null.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.api.type.SignatureType;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.VisibleSignatureRepresentation;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.signature.cms.SignatureProfile;

import java.util.List;

public class SignatureContext
{
  
  /**
   * Signer identity. sign takes the first certificate of its chain and throws if the identity is
   * null.
   */
  private Identity identity;
  
  /**
   * Id string of the ETS commitment type. parse always sets the proof-of-origin id, and sign
   * forwards it only when it is non-empty.
   */
  private String commitmentType;
  
  /**
   * sign derives the concrete algorithm name from this type through getAlgorithm.
   */
  private SignatureType signatureType;
  
  private SignaturePolicy signaturePolicy;
  
  /**
   * Either the ICP-Brasil profile or a CadesEpes instance, depending on the request mode.
   */
  private SignatureProfile signatureProfile;
  
  private String algorithm;
  
  /**
   * String value copied from ProviderRepresentation.getProvider and passed as the signature
   * provider.
   */
  private String provider;
  
  /**
   * Null means no visible appearance is added to the PDF.
   */
  private VisibleSignatureRepresentation visibleSignature;
  
  /**
   * The request's item list, stored as given.
   */
  private List<ItemRepresentation> items;
  
  public Identity getIdentity()
  {
    return identity;
  }

  public void setIdentity(Identity identity)
  {
    this.identity = identity;
  }

  public String getCommitmentType()
  {
    return commitmentType;
  }

  public void setCommitmentType(String commitmentType)
  {
    this.commitmentType = commitmentType;
  }

  public SignatureType getSignatureType()
  {
    return signatureType;
  }

  public void setSignatureType(SignatureType signatureType)
  {
    this.signatureType = signatureType;
  }

  public SignaturePolicy getSignaturePolicy()
  {
    return signaturePolicy;
  }

  public void setSignaturePolicy(SignaturePolicy signaturePolicy)
  {
    this.signaturePolicy = signaturePolicy;
  }

  public SignatureProfile getSignatureProfile()
  {
    return signatureProfile;
  }

  public void setSignatureProfile(SignatureProfile signatureProfile)
  {
    this.signatureProfile = signatureProfile;
  }

  public String getAlgorithm()
  {
    return algorithm;
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  public String getProvider()
  {
    return provider;
  }

  public void setProvider(String provider)
  {
    this.provider = provider;
  }
  
  public VisibleSignatureRepresentation getVisibleSignature()
  {
    return visibleSignature;
  }

  public void setVisibleSignature(VisibleSignatureRepresentation visibleSignature)
  {
    this.visibleSignature = visibleSignature;
  }
  
  public List<ItemRepresentation> getItems()
  {
    return items;
  }

  public void setItems(List<ItemRepresentation> items)
  {
    this.items = items;
  }

}
